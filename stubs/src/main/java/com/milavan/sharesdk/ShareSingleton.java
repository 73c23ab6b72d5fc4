/*
 * Stand-in for the share SDK over WeChat: the WeChat SDK and app cannot be had here, so a share
 * is recorded (kept in order, and told to the share log) instead of handed to WeChat. A share
 * fails when the SDK was not set up with a WeChat key, when no activity is given or when it has
 * nothing to share; otherwise the callback sees prepare, success, finish.
 */
package com.milavan.sharesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.milavan.sharesdk.shareframework.plugin.IShareCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSingleton {

    private static final ShareSingleton INSTANCE = new ShareSingleton();

    private volatile ShareConfig mConfig;
    private final List<ShareModel> mShared = new ArrayList<>();

    public static ShareSingleton getInstance() {
        return INSTANCE;
    }

    public void init(ShareConfig config) {
        mConfig = config;
    }

    public ShareConfig getConfig() {
        return mConfig;
    }

    public void share(Activity activity, ShareModel model) {
        share(activity, model, null);
    }

    public void share(Activity activity, ShareModel model, IShareCallback callback) {
        if (callback != null) {
            callback.onSharePrepare();
        }
        boolean ok = mConfig != null && !TextUtils.isEmpty(mConfig.getWeChatKeyId()) && activity != null
                && model != null && !(TextUtils.isEmpty(model.link) && TextUtils.isEmpty(model.text)
                && TextUtils.isEmpty(model.img_url));
        if (ok) {
            synchronized (mShared) {
                mShared.add(model);
            }
        }
        if (mConfig != null && mConfig.getShareLog() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("platform", model == null ? null : model.platform);
            params.put("link", model == null ? null : model.link);
            mConfig.getShareLog().hit("share", ok ? "success" : "fail", params);
        }
        if (callback != null) {
            if (ok) {
                callback.onShareSuccess();
            } else {
                callback.onShareFail();
            }
            callback.onShareFinish();
        }
    }

    /** What was shared so far, in order. */
    public List<ShareModel> getShared() {
        synchronized (mShared) {
            return new ArrayList<>(mShared);
        }
    }
}
