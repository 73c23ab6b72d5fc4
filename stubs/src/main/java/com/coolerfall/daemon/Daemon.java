/*
 * Stand-in for the app daemon library (com.coolerfall:android-app-daemon), whose native watchdog
 * process restarts a service after the app is killed. No native process can run here; the
 * service's own restart alarm and START_STICKY stay in force, so this only records the request.
 */
package com.coolerfall.daemon;

import android.content.Context;
import android.util.Log;

public class Daemon {

    private Daemon() {
    }

    /**
     * Would start a watchdog that restarts daemonServiceClazz every interval seconds.
     */
    public static void run(Context context, Class<?> daemonServiceClazz, int interval) {
        Log.d("Daemon", "watchdog not available, " + daemonServiceClazz.getName() + " every " + interval + "s");
    }
}
