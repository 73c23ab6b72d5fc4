package com.milavan.sdk;

/**
 * Switches of the courier SDK read by its modules.
 */
public class CNCourierSDK {

    /**
     * Whether the SDK itself starts the Weex engine (the app has no other host that does).
     */
    public static boolean IS_WEEX_ENGINE_INIT = true;
}
