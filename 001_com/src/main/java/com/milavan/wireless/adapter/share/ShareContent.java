package com.milavan.wireless.adapter.share;

import android.graphics.Bitmap;

/**
 * What is shared: texts, link, image and the message type.
 */
public class ShareContent {
    public String title;
    public String content;
    public String imageUrl;
    public String url;
    public String imagePath;
    public Bitmap imageBitmap;
    public int shareType;
}
