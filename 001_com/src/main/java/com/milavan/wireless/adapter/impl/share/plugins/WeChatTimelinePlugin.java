package com.milavan.wireless.adapter.impl.share.plugins;

import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares to WeChat moments (app com.tencent.mm).
 */
public class WeChatTimelinePlugin extends BaseSharePlugin {
    public WeChatTimelinePlugin(ShareItem item) {
        super(item, "com.tencent.mm");
    }
}
