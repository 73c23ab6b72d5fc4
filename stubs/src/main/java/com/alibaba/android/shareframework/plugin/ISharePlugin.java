/*
 * Stand-in for the ShareFramework SDK's plugin contract (see ShareFrameworkService): a plugin shares to one
 * target and reports through the callback.
 */
package com.alibaba.android.shareframework.plugin;

import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;

public interface ISharePlugin {
    SharePluginInfo getPluginInfo();

    void share(ShareInfo shareInfo, Context context, IShareCallback callback);
}
