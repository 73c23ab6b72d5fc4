/*
 * Stand-in for the ShareFramework SDK's entry (see ShareFrameworkService).
 */
package com.alibaba.android.shareframework;

import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.List;

public interface IShareFramework {
    void share(String pluginKey, ShareInfo shareInfo, Context context, IShareCallback callback);

    void registerSharePlugin(ISharePlugin plugin);

    ISharePlugin unRegisterSharePlugin(String pluginKey);

    List<SharePluginInfo> getPluginInfos();
}
