package com.milavan.wireless.adapter.impl.share.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.milavan.wireless.adapter.share.ShareItem;

/**
 * Shares by opening a text message with the content's text.
 */
public class SMSPlugin extends BaseSharePlugin {
    public SMSPlugin(ShareItem item) {
        super(item, null);
    }

    @Override
    public void share(ShareInfo shareInfo, Context context, IShareCallback callback) {
        callback.onSharePrepare();
        callback.onShareStart();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text(shareInfo));
        if (send(context, intent)) {
            callback.onShareFinish();
        } else {
            callback.onShareFail(ERROR_NOT_INSTALLED);
        }
    }
}
