package com.milavan.one.hybrid.common.utils;

import com.milavan.one.hybrid.common.model.GlobalKeyboardListen;
import com.milavan.one.hybrid.common.model.KeyboardListen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key listens of the pages hosted outside BaseWeexActivity (H5 pages and the hybrid container),
 * which the hosting activity reads when a key arrives.
 */
public class NebulaUtil {
    private static final Map<String, KeyboardListen> keyListenMap = new ConcurrentHashMap<>();

    public static Map<String, KeyboardListen> getKeyListenMap() {
        return keyListenMap;
    }

    public static void registerKeyListen(KeyboardListen listen) {
        if (listen == null) {
            return;
        }
        if (listen.keyCode >= 0) {
            keyListenMap.put(listen.getKey(), listen);
        } else if (listen instanceof GlobalKeyboardListen) {
            keyListenMap.put("global", listen);
        }
    }

    public static void unRegisterKeyListen(KeyboardListen listen) {
        if (listen == null) {
            return;
        }
        if (listen.keyCode >= 0) {
            keyListenMap.remove(listen.getKey());
        } else if (listen instanceof GlobalKeyboardListen) {
            keyListenMap.remove("global");
        }
    }
}
