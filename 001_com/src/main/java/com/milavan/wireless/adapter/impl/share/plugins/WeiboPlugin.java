package com.milavan.wireless.adapter.impl.share.plugins;

import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares to Weibo (app com.sina.weibo).
 */
public class WeiboPlugin extends BaseSharePlugin {
    public WeiboPlugin(ShareItem item) {
        super(item, "com.sina.weibo");
    }
}
