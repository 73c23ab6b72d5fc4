/*
 * Stand-in for the SecurityGuard SDK (a vendor's native security library with keys in a device-bound image;
 * not to be had here). The dynamic store keeps strings in private preferences; the static store reads the app
 * keys and extra data from the resource security-guard.properties; signatures are HMAC-SHA1 (hex) of the
 * request's INPUT with the secret that file gives the app key.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    public static class Initializer {
        public void initialize(Context context) {
            getInstance(context);
        }
    }

    private static SecurityGuardManager sInstance;

    private final SharedPreferences mStore;
    private final Properties mStatic = new Properties();

    private SecurityGuardManager(Context context) {
        mStore = context.getSharedPreferences("security_guard_dynamic", Context.MODE_PRIVATE);
        try (InputStream in = SecurityGuardManager.class.getResourceAsStream("/security-guard.properties")) {
            if (in != null) {
                mStatic.load(in);
            }
        } catch (IOException ignored) {
            // No static data: lookups answer null.
        }
    }

    public static Initializer getInitializer() {
        return new Initializer();
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            @Override
            public String getString(String key) {
                return mStore.getString(key, null);
            }

            @Override
            public int putString(String key, String value) {
                return mStore.edit().putString(key, value).commit() ? 1 : 0;
            }

            @Override
            public void removeString(String key) {
                mStore.edit().remove(key).commit();
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return mStatic.getProperty("appkey." + index);
            }

            @Override
            public String getExtraData(String key) {
                return mStatic.getProperty("extra." + key);
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context) {
                String secret = mStatic.getProperty("secret." + context.appKey);
                Object input = context.paramMap == null ? null : context.paramMap.get("INPUT");
                if (secret == null || input == null) {
                    return null;
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac.doFinal(input.toString().getBytes(StandardCharsets.UTF_8))) {
                        hex.append(String.format("%02x", b));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }
}
