package com.milavan.sdk.common.util;

/**
 * Gateway (TOP) request names: the app's gateway apis are named "milavan.&lt;...&gt;" or
 * "mtop.&lt;...&gt;".
 */
public class TopUtil {

    public static boolean isTopRequest(String api) {
        return api != null && (api.startsWith("milavan.") || api.startsWith("mtop."));
    }

    /**
     * The text a TOP request is signed over: each parameter's name and value, in the map's (sorted) order,
     * appended to the buffer.
     */
    public static StringBuffer getBeforeSign(java.util.TreeMap<String, String> params, StringBuffer buffer) {
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                buffer.append(entry.getKey()).append(entry.getValue());
            }
        }
        return buffer;
    }
}
