package com.milavan.sdk.user;

import com.milavan.sdk.CourierSDK;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * The config center: the extra data handed to the hybrid pages (CourierSDK's config data) comes
 * from the remote-config namespace "config_center" (keys "extendData" and "configData", JSON
 * texts), read at start and again on each update of the namespace. The configData is also kept
 * in the preference "config_data", which RemoteConfigs reads.
 */
public class ConfigManager {

    public static final String NAMESPACE = "config_center";

    public static void initConfigCenter() {
        apply();
        OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> args) {
                if (NAMESPACE.equals(namespace)) {
                    apply();
                }
            }
        }, false);
    }

    private static void apply() {
        CourierSDK.ConfigData data = CourierSDK.instance().getConfigData();
        data.extendData = OrangeConfig.getInstance().getConfig(NAMESPACE, "extendData", null);
        data.configData = OrangeConfig.getInstance().getConfig(NAMESPACE, "configData", null);
        CourierSDK.instance().preferences().edit().putString("config_data", data.configData).apply();
    }
}
