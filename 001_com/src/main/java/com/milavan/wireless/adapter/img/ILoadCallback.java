package com.milavan.wireless.adapter.img;

import android.graphics.Bitmap;

/**
 * Gets a loaded bitmap, or the failure.
 */
public interface ILoadCallback {
    void onCompleted(Bitmap bitmap, String url);

    void onFailed(Throwable throwable);
}
