package com.milavan.sdk.msg;

import android.app.Application;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;

import java.lang.ref.WeakReference;

/**
 * Follows whether the app is in front (one of its activities started, as AppLifecycleManager counts them);
 * when it comes back to the front, the IM channel fetches what arrived meanwhile at once.
 */
public class ForegroundListener implements AppLifecycleManager.AppStateChangedListener {

    private static WeakReference<Application> sRegistered;
    private static ForegroundListener sInstance;
    private static volatile boolean sForeground;

    /** Registers once per application. */
    public static synchronized void register(Application application) {
        if (sRegistered != null && sRegistered.get() == application) {
            return;
        }
        sRegistered = new WeakReference<>(application);
        if (sInstance == null) {
            sInstance = new ForegroundListener();
            AppLifecycleManager.getInstance().registerAppListener(sInstance);
        }
        sForeground = true;
    }

    public static boolean isForeground() {
        return sForeground;
    }

    @Override
    public void onAppInForeground() {
        sForeground = true;
        if (IMServiceEngine.isInitSuccess()) {
            IMServiceEngine.getInstance().background(new Runnable() {
                @Override
                public void run() {
                    IMServiceEngine.getInstance().getChannelModule().syncNow();
                }
            });
        }
    }

    @Override
    public void onAppInBackground() {
        sForeground = false;
    }
}
