/*
 * Stand-in for the ShareFramework SDK's plugin description (see ShareFrameworkService).
 */
package com.alibaba.android.shareframework.plugin;

public class SharePluginInfo {
    public String mName;
    public String mPluginKey;
    public int mIconResource;
}
