package com.milavan.sdk;

/**
 * Switches of the courier SDK read by its modules.
 */
public class CNCourierSDK {

    /**
     * Whether the Weex engine is already started by another host (the app has none, so the SDK
     * starts it).
     */
    public static boolean IS_WEEX_ENGINE_INIT = false;
}
