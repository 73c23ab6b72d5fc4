/*
 * Stand-in for the AnyImageView image SDK's bitmap load listener (see AnyImageViewManager).
 */
package com.alibaba.android.anyimageview.core;

import android.graphics.Bitmap;

public interface ILoadListener {
    void onCompleted(Bitmap bitmap, String url);

    void onFailed(Throwable throwable);
}
