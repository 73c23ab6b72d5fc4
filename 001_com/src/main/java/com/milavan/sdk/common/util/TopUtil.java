package com.milavan.sdk.common.util;

/**
 * Gateway (TOP) request names: the app's gateway apis are named "milavan.&lt;...&gt;" or
 * "mtop.&lt;...&gt;".
 */
public class TopUtil {

    public static boolean isTopRequest(String api) {
        return api != null && (api.startsWith("milavan.") || api.startsWith("mtop."));
    }
}
