/* Stand-in for the share SDK over WeChat: the steps of one share. */
package com.milavan.sharesdk.shareframework.plugin;

public interface IShareCallback {
    void onShareSuccess();

    void onShareFail();

    void onSharePrepare();

    void onShareFinish();
}
