/*
 * Stand-in for the ShareFramework SDK's share events (see ShareFrameworkService).
 */
package com.alibaba.android.shareframework.plugin;

public interface IShareCallback {
    void onSharePrepare();

    void onShareStart();

    void onShareFinish();

    void onShareFail(int errCode);
}
