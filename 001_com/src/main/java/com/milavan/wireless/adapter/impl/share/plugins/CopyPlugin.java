package com.milavan.wireless.adapter.impl.share.plugins;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.milavan.wireless.adapter.share.ShareItem;

/**
 * "Shares" by copying the content's text to the clipboard.
 */
public class CopyPlugin extends BaseSharePlugin {
    public CopyPlugin(ShareItem item) {
        super(item, null);
    }

    @Override
    public void share(ShareInfo shareInfo, Context context, IShareCallback callback) {
        callback.onSharePrepare();
        callback.onShareStart();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(shareInfo.mTitle, text(shareInfo)));
        callback.onShareFinish();
    }
}
