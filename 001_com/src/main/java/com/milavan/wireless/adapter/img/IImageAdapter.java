package com.milavan.wireless.adapter.img;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads images into views, or as bitmaps.
 */
public interface IImageAdapter {
    void loadImage(ImageView imageView, Uri imageUri);

    void loadImage(ImageView imageView, Uri imageUri, IImageRenderCallback callback);

    void loadImage(ImageView imageView, Object param);

    void loadImage(ImageView imageView, Object param, IImageRenderCallback callback);

    void loadImage(ImageView imageView, String imageUri);

    void loadImage(ImageView imageView, String imageUri, IImageRenderCallback callback);

    void loadImage(String imageUri, ILoadCallback callback);
}
