/* Stand-in for the share SDK over WeChat: its settings, the WeChat app key and the share log. */
package com.milavan.sharesdk;

public class ShareConfig {
    private String mWeChatKeyId;
    private IShareLog mShareLog;

    public void setWeChatKeyId(String weChatKeyId) {
        mWeChatKeyId = weChatKeyId;
    }

    public String getWeChatKeyId() {
        return mWeChatKeyId;
    }

    public void setShareLog(IShareLog shareLog) {
        mShareLog = shareLog;
    }

    public IShareLog getShareLog() {
        return mShareLog;
    }
}
