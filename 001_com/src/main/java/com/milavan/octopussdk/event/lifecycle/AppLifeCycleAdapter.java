package com.milavan.octopussdk.event.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;

/**
 * The page source: as a page is resumed the user is read again, then the page becomes a LifeCycleMessage whose key is the activity's simple class name
 * and whose status is "launch" for the first page of the process and "foreground" after that.
 */
public class AppLifeCycleAdapter implements Application.ActivityLifecycleCallbacks {
    public static final String LAUNCH = "launch";
    public static final String FOREGROUND = "foreground";

    private boolean mLaunched;

    public static void start(Application application) {
        EventManager.getInstance().addSource(AppLifeCycleAdapter.class);
        application.registerActivityLifecycleCallbacks(new AppLifeCycleAdapter());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        UserInfoAdapter.refresh();
        String status = mLaunched ? FOREGROUND : LAUNCH;
        mLaunched = true;
        EventManager.getInstance().post(AppLifeCycleAdapter.class,
                new LifeCycleMessage(activity, activity.getClass().getSimpleName(), status));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
