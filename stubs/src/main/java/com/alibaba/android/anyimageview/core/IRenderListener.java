/*
 * Stand-in for the AnyImageView image SDK's render listener (see AnyImageView).
 */
package com.alibaba.android.anyimageview.core;

import android.graphics.Bitmap;
import android.view.View;

public interface IRenderListener {
    void onStart(String url, View view);

    void onCompleted(String key, View target, Bitmap bitmap);

    void onFailed(String key, View target, Throwable errInfo);

    void onCancelled(String key, View target);
}
