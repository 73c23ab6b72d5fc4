package com.milavan.octopussdk.event.lifecycle;

import android.app.Activity;

import com.milavan.octopussdk.observer.IMessage;

import java.lang.ref.WeakReference;

/**
 * A page came in front: the page, its key (the activity's class name) and the app's life state.
 */
public class LifeCycleMessage implements IMessage {
    private final WeakReference<Activity> mActivity;
    private final String mKey;
    private final String mStatus;

    public LifeCycleMessage(Activity activity, String key, String status) {
        mActivity = new WeakReference<>(activity);
        mKey = key;
        mStatus = status;
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return mActivity;
    }

    public String getKey() {
        return mKey;
    }

    public String getStatus() {
        return mStatus;
    }
}
