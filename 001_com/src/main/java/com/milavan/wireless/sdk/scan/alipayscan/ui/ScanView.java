package com.milavan.wireless.sdk.scan.alipayscan.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.milavan.wireless.sdk.scan.alipayscan.CNMaScanResult;
import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;

/**
 * A self-contained scanner: the camera preview, a scan ray sweeping the scan area and a
 * {@link ScanController}; each decoded text goes to the {@link OnScanResult}.
 */
public class ScanView extends FrameLayout {

    public interface OnScanResult {
        void onResult(String result);
    }

    private final ScanController mController = new ScanController();
    private final View mRay;
    private OnScanResult mOnScanResult;
    private ValueAnimator mRayAnimator;
    private int mRayHeight = -1;
    private int mRayTopMargin;
    private boolean mRayHidden;
    private boolean mActive;

    public ScanView(Context context) {
        super(context);
        APTextureView textureView = new APTextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRay = new View(context);
        mRay.setBackgroundColor(0xFF136AFF);
        addView(mRay, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (2 * context.getResources().getDisplayMetrics().density))));
        mController.init(context, textureView);
        mController.setEngineCallback(new ScanController.EngineCallback() {
            @Override
            public void onResultMa(CNMaScanResult result) {
                if (mOnScanResult != null && result.maScanResults != null && result.maScanResults.length > 0
                        && !TextUtils.isEmpty(result.maScanResults[0].text)) {
                    mOnScanResult.onResult(result.maScanResults[0].text);
                }
            }
        });
    }

    public void setOnScanResult(OnScanResult onScanResult) {
        mOnScanResult = onScanResult;
    }

    public void setFlash(boolean on) {
        mController.turnFlash(on);
    }

    public void setScanType(MaEngineType type) {
        mController.setScanType(type);
    }

    /** The ray sweeps height px starting topMargin px from the top. */
    public void setScanRayPosition(int height, int topMargin) {
        mRayHeight = height;
        mRayTopMargin = topMargin;
        if (mActive) {
            startRay();
        }
    }

    public void setScanSuccessInterval(long interval) {
        mController.setScanSuccessInterval(interval);
    }

    public void setNeedVibrator(boolean need) {
        mController.setNeedVibrator(need);
    }

    public void hideRay() {
        mRayHidden = true;
        stopRay();
    }

    public void active() {
        mActive = true;
        mController.active();
        startRay();
    }

    public void freeze() {
        mActive = false;
        mController.freeze();
        stopRay();
    }

    public void release() {
        mActive = false;
        stopRay();
        mController.release();
    }

    private void startRay() {
        stopRay();
        if (mRayHidden) {
            return;
        }
        mRay.setVisibility(VISIBLE);
        final int height = mRayHeight >= 0 ? mRayHeight : getHeight();
        mRayAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRayAnimator.setDuration(2000);
        mRayAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRayAnimator.setInterpolator(new LinearInterpolator());
        mRayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRay.setTranslationY(mRayTopMargin + height * (float) animation.getAnimatedValue());
            }
        });
        mRayAnimator.start();
    }

    private void stopRay() {
        if (mRayAnimator != null) {
            mRayAnimator.cancel();
            mRayAnimator = null;
        }
        mRay.setVisibility(GONE);
    }
}
