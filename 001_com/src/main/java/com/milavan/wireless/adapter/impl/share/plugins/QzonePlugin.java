package com.milavan.wireless.adapter.impl.share.plugins;

import android.content.Context;

import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares to Qzone (app com.qzone).
 */
public class QzonePlugin extends BaseSharePlugin {
    public QzonePlugin(Context context, ShareItem item) {
        super(item, "com.qzone");
    }
}
