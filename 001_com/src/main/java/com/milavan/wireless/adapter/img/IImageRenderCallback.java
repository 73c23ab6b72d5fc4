package com.milavan.wireless.adapter.img;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hears how rendering an image into a view goes.
 */
public interface IImageRenderCallback {
    void onStart(String url, View view);

    void onCompleted(String key, View target, Bitmap bitmap);

    void onFailed(String key, View target, Throwable errInfo);

    void onCancelled(String key, View target);
}
