/*
 * Stand-in for the file uploader SDK's global set-up (a vendor SDK bound to the vendor's upload servers, not to
 * be had here): it keeps the context, the app key of each environment index and the dependency handed to it.
 */
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

public class UploaderGlobal {

    private static Context sContext;
    private static final SparseArray<String> sElements = new SparseArray<>();
    private static Object sDependency;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void putElement(int environment, String appKey) {
        sElements.put(environment, appKey);
    }

    public static void putDependency(Object dependency) {
        sDependency = dependency;
    }

    /**
     * The app key kept for an environment index (0 online, 1 pre, 2 daily), or null.
     */
    public static String retrieveElement(int environment) {
        return sElements.get(environment);
    }
}
