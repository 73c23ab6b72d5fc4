package com.milavan.wireless.adapter.impl.share.plugins;

import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares to WeChat (app com.tencent.mm).
 */
public class WeChatPlugin extends BaseSharePlugin {
    public WeChatPlugin(ShareItem item) {
        super(item, "com.tencent.mm");
    }
}
