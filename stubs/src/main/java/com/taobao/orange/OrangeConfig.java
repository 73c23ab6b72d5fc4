/*
 * Stand-in for the Orange remote-config SDK (a vendor library and server, not to be had here).
 * Values are kept per namespace: a namespace of keys, or a custom namespace holding one text.
 * They come from the setting file "orange-config.json" on the class path (the config server's
 * answer; {"namespace": {"key": "value"}} or {"namespace": "custom text"}), read at init and
 * again on forceCheckUpdate, and from pushes (onConfigPushed), as the config server would send.
 * A namespace whose values changed is told to the listeners registered for it.
 */
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {

    private static final String TAG = "OrangeConfig";
    public static final String SETTING_FILE = "orange-config.json";
    private static final String CUSTOM = "__custom";
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> mConfigs = new ConcurrentHashMap<>();
    private final List<Object[]> mListeners = new CopyOnWriteArrayList<>();
    private volatile OConfig mConfig;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        mConfig = config;
        forceCheckUpdate();
    }

    public OConfig getOConfig() {
        return mConfig;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = mConfigs.get(namespace);
        String value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        return getConfig(namespace, CUSTOM, defaultValue);
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        mListeners.add(new Object[]{namespaces, listener});
    }

    /** Reads the setting file again; changed namespaces are told to their listeners. */
    public void forceCheckUpdate() {
        String text = readSetting();
        if (text == null) {
            return;
        }
        JSONObject json = JSON.parseObject(text);
        for (String namespace : json.keySet()) {
            Object value = json.get(namespace);
            Map<String, String> values = new HashMap<>();
            if (value instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                    values.put(e.getKey(), String.valueOf(e.getValue()));
                }
            } else {
                values.put(CUSTOM, String.valueOf(value));
            }
            onConfigPushed(namespace, values);
        }
    }

    /** A push of the config server: the namespace's new values (a custom text under "__custom"). */
    public void onConfigPushed(String namespace, Map<String, String> values) {
        Map<String, String> newValues = new HashMap<>(values);
        if (newValues.equals(mConfigs.put(namespace, newValues))) {
            return;
        }
        Log.d(TAG, "config of " + namespace + " updated");
        for (Object[] entry : new ArrayList<>(mListeners)) {
            for (String ns : (String[]) entry[0]) {
                if (namespace.equals(ns)) {
                    Map<String, String> args = new HashMap<>();
                    args.put("configVersion", String.valueOf(System.currentTimeMillis()));
                    ((OConfigListener) entry[1]).onConfigUpdate(namespace, args);
                    break;
                }
            }
        }
    }

    /** A push of the custom text of a custom namespace. */
    public void onCustomConfigPushed(String namespace, String text) {
        Map<String, String> values = new HashMap<>();
        values.put(CUSTOM, text);
        onConfigPushed(namespace, values);
    }

    private static String readSetting() {
        try (InputStream in = OrangeConfig.class.getClassLoader().getResourceAsStream(SETTING_FILE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + SETTING_FILE, e);
            return null;
        }
    }
}
