package com.milavan.sdk.msg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milavan.wireless.im.IMServiceEngine;

import java.lang.ref.WeakReference;

/**
 * Follows whether the app is in front (one of its activities started); when it comes back to the
 * front, the IM channel fetches what arrived meanwhile at once.
 */
public class ForegroundListener implements Application.ActivityLifecycleCallbacks {

    private static WeakReference<Application> sRegistered;
    private static volatile boolean sForeground;
    private int mStarted;

    /** Registers once per application. */
    public static synchronized void register(Application application) {
        if (sRegistered != null && sRegistered.get() == application) {
            return;
        }
        sRegistered = new WeakReference<>(application);
        application.registerActivityLifecycleCallbacks(new ForegroundListener());
        sForeground = true;
    }

    public static boolean isForeground() {
        return sForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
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
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            sForeground = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
