package com.milavan.wireless.sdk.router.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the open activities (oldest first) and whether the app is in the foreground. Fed by the
 * Application's activity lifecycle callbacks, registered from Router.init.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public interface AppStateChangedListener {
        void onAppInForeground();

        void onAppInBackground();
    }

    private static class InstanceHolder {
        static AppLifecycleManager INSTANCE = new AppLifecycleManager();
    }

    public static AppLifecycleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();
    private final List<AppStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private Application mApplication;
    private int mStartedCount;

    private AppLifecycleManager() {
    }

    /**
     * Starts tracking the activities of this application; a second call with the same one is ignored.
     */
    public void register(Application application) {
        if (application == null || application == mApplication) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mActivities.clear();
        mStartedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerAppListener(AppStateChangedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * The newest open activity, or null.
     */
    public Activity getCurrentActivityIfExist() {
        int size = mActivities.size();
        return size > 0 ? mActivities.get(size - 1) : null;
    }

    /**
     * All open activities, oldest first.
     */
    public List<Activity> getAllActivity() {
        return new ArrayList<>(mActivities);
    }

    /**
     * The activities opened after the anchor (oldest first), with the anchor itself first if
     * includeAnchor; empty when the anchor is not open.
     */
    public List<Activity> getTopActivitys(Activity anchor, boolean includeAnchor) {
        List<Activity> all = getAllActivity();
        int index = all.indexOf(anchor);
        if (index < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(includeAnchor ? index : index + 1, all.size()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            for (AppStateChangedListener listener : mListeners) {
                listener.onAppInForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            for (AppStateChangedListener listener : mListeners) {
                listener.onAppInBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
