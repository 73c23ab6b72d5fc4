/*
 * Routes image requests to AnyImageView. The String and Uri overloads drop empty input, wrap the
 * Uri in an AnyImageViewParam and pass it on to the Object-param overloads, which do the actual
 * render. Rendering happens only when the view is an AnyImageView and the param is an
 * AnyImageViewParam; in every other case the call does nothing. init must run first, because it
 * sets up AnyImageViewManager and stores the Context that the placeholder path and the view-less
 * load depend on. Callbacks are wrapped in private proxies that forward library events to the
 * app's callback interfaces.
 */
package com.milavan.wireless.adapter.impl.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewManager;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.alibaba.android.anyimageview.core.ILoadListener;
import com.alibaba.android.anyimageview.core.IRenderListener;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.adapter.img.IImageRenderCallback;
import com.milavan.wireless.adapter.img.ILoadCallback;

import java.util.HashMap;

/**
 * 图片加载组件，封装了 AnyImageView 提供的功能
 */
public class ImageLoaderAdapter implements IImageAdapter {

    /**
     * Set by init. loadImage(String, ILoadCallback) loads nothing while this is null, and the
     * placeholder path reads the package name from it.
     */
    private Context mContext = null;
    private HashMap<String, Object> mParam = null;
    private static ImageLoaderAdapter imageLoaderAdapter = null;

    /**
     * Stores the context and params and hands both to AnyImageViewManager.init; call this before
     * any loadImage so the context-dependent paths work.
     */
    public void init(Context context, HashMap<String, Object> params) {
        mContext = context;
        mParam = params;
        AnyImageViewManager.init(mContext, mParam);
    }

    @Override
    public void loadImage(ImageView imageView, Uri imageUri) {
        // A null Uri builds no param and renders nothing, so the view keeps whatever it showed
        // before.
        if (imageUri == null) {
            return;
        }
        AnyImageViewParam p = new AnyImageViewParam();
        p.setImageURI(imageUri);
        loadImage(imageView,p);
    }

    @Override
    public void loadImage(ImageView imageView, Uri imageUri, IImageRenderCallback callback) {
        if (imageUri == null) {
            return;
        }
        AnyImageViewParam p = new AnyImageViewParam();
        p.setImageURI(imageUri);
        loadImage(imageView,p,callback);
    }
    @Override
    public void loadImage(ImageView imageView, Object param) {
        // Any other view or param type falls through the check and the call returns without
        // rendering.
        if ((Object) imageView instanceof AnyImageView
                && param instanceof AnyImageViewParam) {

            final AnyImageViewParam p = (AnyImageViewParam) param;
            if(p.imageURI != null && p.imageURI.isActive){

            } else if(p.placeHolderImageByResourceId.value != null && p.placeHolderImageByResourceId.isActive){
                // no image uri: fall back to the placeholder resource
                int resId = (int) p.placeHolderImageByResourceId.value;
                if(resId > 0){
                    p.setImageURI(Uri.parse(String.format("res://%s/%s",mContext.getPackageName(),resId)));
                }
            } else {
                return ;
            }
            ((AnyImageView) (Object) imageView).render(p);
        }
    }
    @Override
    public void loadImage(ImageView imageView, Object param,
                          IImageRenderCallback callback) {
        // Same selection as the two-argument overload, but the render carries a
        // RenderListenerProxy so the callback hears start, completion, failure and cancellation.
        if ((Object) imageView instanceof AnyImageView
                && param instanceof AnyImageViewParam) {
            final AnyImageViewParam p = (AnyImageViewParam) param;
            if(p.imageURI != null && p.imageURI.isActive){

            } else if(p.placeHolderImageByResourceId.value != null && p.placeHolderImageByResourceId.isActive){
                // no image uri: fall back to the placeholder resource
                int resId = (int) p.placeHolderImageByResourceId.value;
                if(resId > 0){
                    p.setImageURI(Uri.parse(String.format("res://%s/%s",mContext.getPackageName(),resId)));
                }
            } else {
                return ;
            }
            ((AnyImageView) (Object) imageView).render(p, new RenderListenerProxy(callback));
        }
    }
    @Override
    public void loadImage(ImageView imageView, String imageUri) {
        // TextUtils.isEmpty treats null and an empty string alike, so neither one reaches
        // Uri.parse.
        if (TextUtils.isEmpty(imageUri)){
            return;
        }
        loadImage(imageView,Uri.parse(imageUri));
    }
    @Override
    public void loadImage(ImageView imageView, String imageUri,
                          IImageRenderCallback callback) {
        if (TextUtils.isEmpty(imageUri)){
            return;
        }
        loadImage(imageView,Uri.parse(imageUri),callback);
    }
    @Override
    public void loadImage(String imageUri, ILoadCallback callback) {
        // Fetches a bitmap without a target view. Before init, nothing loads and the callback is
        // never called.
        if(mContext != null) {
            AnyImageViewManager.load(mContext, imageUri, new LoaderListenerProxy(callback));
        }
    }


    /**
     * Passes each render event's arguments through unchanged; a null callback turns every event
     * into a no-op.
     */
    private class RenderListenerProxy implements IRenderListener {

        private IImageRenderCallback mImageRenderCallback = null;

        public RenderListenerProxy(IImageRenderCallback callback) {
            this.mImageRenderCallback = callback;
        }

        @Override
        public void onStart(String url, View view) {
            if (mImageRenderCallback != null) {
                mImageRenderCallback.onStart(url, view);
            }
        }

        @Override
        public void onCompleted(String key, View target, Bitmap bitmap) {
            if (mImageRenderCallback != null) {
                mImageRenderCallback.onCompleted(key, target, bitmap);
            }
        }

        @Override
        public void onFailed(String key, View target, Throwable errInfo) {
            if (mImageRenderCallback != null) {
                mImageRenderCallback.onFailed(key, target, errInfo);
            }
        }

        @Override
        public void onCancelled(String key, View target) {
            if (mImageRenderCallback != null) {
                mImageRenderCallback.onCancelled(key, target);
            }
        }

    }

    /**
     * Same forwarding for the view-less load: completion delivers the bitmap and URL, failure
     * delivers the throwable.
     */
    private class LoaderListenerProxy implements ILoadListener {

        private ILoadCallback mLoadCallback;

        public LoaderListenerProxy(ILoadCallback callback) {
            mLoadCallback = callback;
        }

        @Override
        public void onCompleted(Bitmap bitmap, String url) {
            if (mLoadCallback != null) {
                mLoadCallback.onCompleted(bitmap, url);
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            if (mLoadCallback != null) {
                mLoadCallback.onFailed(throwable);
            }
        }
    }
}
