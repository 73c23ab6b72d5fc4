package com.milavan.wireless.adapter.impl.share.plugins;

import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares to QQ (app com.tencent.mobileqq).
 */
public class QQPlugin extends BaseSharePlugin {
    public QQPlugin(ShareItem item) {
        super(item, "com.tencent.mobileqq");
    }
}
