/* Stand-in for the APM SDK's logger (a vendor library no public registry serves): whether the
 * APM logs its own work. */
package com.taobao.monitor.impl.logger;

import android.util.Log;

public class Logger {

    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void i(String tag, String text) {
        if (sDebug) {
            Log.i(tag, text);
        }
    }
}
