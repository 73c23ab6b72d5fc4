/*
 * Replaces the standard progress dialog body with a custom layout that shows an optional message
 * above an animated icon. The views are looked up in onCreate, and the icon animates only between
 * onStart and onStop.
 */
package com.milavan.one.hybrid.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.weex.sdk.R;

@SuppressWarnings("deprecation")
public class LoadingProgressDialog extends ProgressDialog {

    /**
     * Set only by the two-argument constructor; when it is null or empty, the message view is
     * hidden in onCreate.
     */
    private String mLoadMessage;
    private TextView mLoadMessageTV;
    private ImageView progressIconView;
    private AnimationDrawable mAnimationDrawable;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.loading_progress_dialog);
    }

    public LoadingProgressDialog(Context context, String loadMessage) {
        super(context, R.style.loading_progress_dialog);
        mLoadMessage = loadMessage;
    }

    public LoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the drawable fetched in onCreate, so it must not run before the dialog is created; the
     * isRunning checks keep a repeated start or stop from restarting the frames.
     */
    private void animate(boolean start) {
        if (start) {
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.cnwx_loading_progress_dialog);
        mLoadMessageTV = (TextView) findViewById(R.id.message);

        if (!TextUtils.isEmpty(mLoadMessage)) {
            mLoadMessageTV.setText(mLoadMessage);
        } else {
            mLoadMessageTV.setVisibility(View.GONE);
        }

        progressIconView = (ImageView) findViewById(R.id.progress_icon);
        // The cast requires the icon in the layout to hold an AnimationDrawable as its image.
        mAnimationDrawable = (AnimationDrawable) progressIconView.getDrawable();
    }

    @Override
    public void onStart() {
        super.onStart();
        animate(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        animate(false);
    }
}
