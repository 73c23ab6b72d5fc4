/*
 * Stand-in for the AnyImageView image SDK's render parameters (see AnyImageView): each is a value and whether
 * it was set.
 */
package com.alibaba.android.anyimageview;

import android.net.Uri;

public class AnyImageViewParam {

    public static class Item<T> {
        public T value;
        public boolean isActive;

        void set(T value) {
            this.value = value;
            this.isActive = value != null;
        }
    }

    public final Item<Uri> imageURI = new Item<>();
    public final Item<Integer> placeHolderImageByResourceId = new Item<>();

    public AnyImageViewParam setImageURI(Uri uri) {
        imageURI.set(uri);
        return this;
    }

    public AnyImageViewParam setPlaceHolderImage(int resId) {
        placeHolderImageByResourceId.set(resId);
        return this;
    }
}
