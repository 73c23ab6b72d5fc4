package com.milavan.octopussdk.event.config;

import com.alibaba.fastjson.JSON;
import com.milavan.octopussdk.event.EventManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Map;

/**
 * The config source: the rules are the remote config's custom namespace "octopus" (a JSON array of
 * ConfigMessage). Each update hands every rule on as a ConfigMessage, then all of them as one
 * RichConfigMessage.
 */
public class ConfigAdapter {
    public static final String NAMESPACE = "octopus";

    private static boolean sListening;

    public static synchronized void start() {
        EventManager.getInstance().addSource(ConfigAdapter.class);
        if (!sListening) {
            sListening = true;
            OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, new OConfigListener() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> args) {
                    publish();
                }
            }, false);
        }
        publish();
    }

    static void publish() {
        String text = OrangeConfig.getInstance().getCustomConfig(NAMESPACE, null);
        if (text == null) {
            return;
        }
        List<ConfigMessage> rules = JSON.parseArray(text, ConfigMessage.class);
        for (ConfigMessage rule : rules) {
            EventManager.getInstance().post(ConfigAdapter.class, rule);
        }
        EventManager.getInstance().post(ConfigAdapter.class, new RichConfigMessage(rules));
    }
}
