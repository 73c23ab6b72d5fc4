/* Stand-in for the Weex SDK: engine-wide settings. */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDebugServerConnectable = false;
    public static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
