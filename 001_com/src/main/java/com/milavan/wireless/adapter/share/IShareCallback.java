package com.milavan.wireless.adapter.share;

/**
 * Hears how a share goes.
 */
public interface IShareCallback {
    void onPrepare(ShareType shareType, ShareContent content);

    void onSuccess(ShareType shareType, ShareContent content);

    void onFailure(ShareType shareType, ShareContent content, ShareException exception);
}
