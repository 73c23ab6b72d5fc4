/*
 * Converts a bridge ShareInfo into a ShareModel and hands it to the ShareSingleton together with
 * the current activity. When a ShareInfo.Callback is given, the share SDK callback is adapted to
 * it.
 */
package com.milavan.wireless.sdk.stobridge.service;

import com.milavan.sharesdk.ShareModel;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.sharesdk.shareframework.plugin.IShareCallback;
import com.milavan.wireless.bridge.service.share.IShareService;
import com.milavan.wireless.bridge.service.share.ShareInfo;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;

public class ShareService implements IShareService {
    @Override
    public void share(final ShareInfo shareInfo) {
        ShareModel shareModel = new ShareModel();
        shareModel.title = shareInfo.getTitle();
        shareModel.text = shareInfo.getContent();
        shareModel.link = shareInfo.getLink();
        shareModel.img_url = shareInfo.getImage();

        // Platform 0 maps to "wx_friends" and 1 to "wx_timeline"; any other value also becomes
        // "wx_friends".
        switch (shareInfo.getPlatform()) {
            case 0:
                shareModel.platform = "wx_friends";
                break;
            case 1:
                shareModel.platform = "wx_timeline";
                break;
            default:
                shareModel.platform = "wx_friends";
                break;
        }

        final ShareInfo.Callback callback = shareInfo.getCallback();
        // Without a callback the two-argument share is used, so no outcome is reported.
        if(callback == null) {
            ShareSingleton.getInstance().share(AppLifecycleManager.getInstance().getCurrentActivityIfExist(), shareModel);
        } else {
            ShareSingleton.getInstance().share(AppLifecycleManager.getInstance().getCurrentActivityIfExist(), shareModel, new IShareCallback() {
                @Override
                public void onShareSuccess() {
                    callback.onSuccess(shareInfo);
                }

                @Override
                public void onShareFail() {
                    // The failure carries no error detail, so the second argument is always null.
                    callback.onFailure(shareInfo, null);
                }

                @Override
                public void onSharePrepare() {
                    // Prepare is reported to the caller as the start of the share.
                    callback.onStart(shareInfo);
                }

                // Finish is not passed on; only start, success and failure reach the caller.
                @Override
                public void onShareFinish() {

                }
            });
        }
    }
}
