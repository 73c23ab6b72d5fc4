/*
 * Stand-in for the ShareFramework SDK (a vendor library, not to be had here): it keeps the registered plugins by
 * key in registration order and hands a share to the plugin of its key, which does the sharing; an unknown key
 * fails with code 1.
 */
package com.alibaba.android.shareframework;

import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareFrameworkService implements IShareFramework {

    private final Map<String, ISharePlugin> mPlugins = new LinkedHashMap<>();

    @Override
    public void share(String pluginKey, ShareInfo shareInfo, Context context, IShareCallback callback) {
        ISharePlugin plugin = mPlugins.get(pluginKey);
        if (plugin == null) {
            if (callback != null) {
                callback.onShareFail(1);
            }
            return;
        }
        plugin.share(shareInfo, context, callback);
    }

    @Override
    public void registerSharePlugin(ISharePlugin plugin) {
        mPlugins.put(plugin.getPluginInfo().mPluginKey, plugin);
    }

    @Override
    public ISharePlugin unRegisterSharePlugin(String pluginKey) {
        return mPlugins.remove(pluginKey);
    }

    @Override
    public List<SharePluginInfo> getPluginInfos() {
        List<SharePluginInfo> infos = new ArrayList<>();
        for (ISharePlugin plugin : mPlugins.values()) {
            infos.add(plugin.getPluginInfo());
        }
        return infos;
    }
}
