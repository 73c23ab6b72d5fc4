package com.milavan.wireless.adapter.impl.share.plugins;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.milavan.wireless.adapter.share.ShareItem;

/**
 * A share target described by its menu item. By default the content goes as text to the target app's
 * send screen; a target app that is not installed fails the share with code 2.
 */
abstract class BaseSharePlugin implements ISharePlugin {
    static final int ERROR_NOT_INSTALLED = 2;

    private final SharePluginInfo mInfo = new SharePluginInfo();
    private final String mPackage;

    BaseSharePlugin(ShareItem item, String targetPackage) {
        mInfo.mName = item.getName();
        mInfo.mPluginKey = item.getShareType().getValue();
        mInfo.mIconResource = item.getAvailabeResourceId();
        mPackage = targetPackage;
    }

    @Override
    public SharePluginInfo getPluginInfo() {
        return mInfo;
    }

    @Override
    public void share(ShareInfo shareInfo, Context context, IShareCallback callback) {
        callback.onSharePrepare();
        callback.onShareStart();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(mPackage)
                .putExtra(Intent.EXTRA_SUBJECT, shareInfo.mTitle).putExtra(Intent.EXTRA_TEXT, text(shareInfo));
        if (send(context, intent)) {
            callback.onShareFinish();
        } else {
            callback.onShareFail(ERROR_NOT_INSTALLED);
        }
    }

    static String text(ShareInfo shareInfo) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{shareInfo.mTitle, shareInfo.mContent, shareInfo.mUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        return text.toString();
    }

    static boolean send(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
