package com.milavan.one.hybrid.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of page URIs.
 */
public class ParameterUtils {
    /**
     * The query parameters of uri, values decoded, in their order; null when uri is null or not
     * hierarchical.
     */
    public static Map<String, String> encodedQueryParameters(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }
}
