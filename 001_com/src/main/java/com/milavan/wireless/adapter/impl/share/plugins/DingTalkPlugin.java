package com.milavan.wireless.adapter.impl.share.plugins;

import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares to DingTalk (app com.alibaba.android.rimet).
 */
public class DingTalkPlugin extends BaseSharePlugin {
    public DingTalkPlugin(ShareItem item) {
        super(item, "com.alibaba.android.rimet");
    }
}
