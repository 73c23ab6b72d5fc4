/*
 * Stand-in for the AnyImageView image SDK's view (see AnyImageViewManager): render loads the parameter's
 * image and shows it, telling the listener how it went.
 */
package com.alibaba.android.anyimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.anyimageview.core.IRenderListener;

public class AnyImageView extends ImageView {

    public AnyImageView(Context context) {
        super(context);
    }

    public AnyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(AnyImageViewParam param) {
        render(param, null);
    }

    public void render(AnyImageViewParam param, final IRenderListener listener) {
        final String url = param.imageURI.value == null ? null : param.imageURI.value.toString();
        if (listener != null) {
            listener.onStart(url, this);
        }
        if (url == null) {
            if (listener != null) {
                listener.onCancelled(null, this);
            }
            return;
        }
        AnyImageViewManager.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = AnyImageViewManager.decode(getContext(), url);
                    AnyImageViewManager.main().post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onCompleted(url, AnyImageView.this, bitmap);
                            }
                        }
                    });
                } catch (final Exception e) {
                    AnyImageViewManager.main().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailed(url, AnyImageView.this, e);
                            }
                        }
                    });
                }
            }
        });
    }
}
