/*
 * Stand-in for the ShareFramework SDK's share content (see ShareFrameworkService).
 */
package com.alibaba.android.shareframework.data;

import android.graphics.Bitmap;

public class ShareInfo {
    public String mTitle;
    public String mContent;
    public String mImageUrl;
    public String mUrl;
    public String mImagePath;
    public Bitmap mImageBitmap;
    public int mMessageType;
}
