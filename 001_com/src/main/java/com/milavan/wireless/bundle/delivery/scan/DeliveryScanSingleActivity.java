/*
 * Opens a one-shot barcode scanner in full immersive mode and returns the first valid waybill
 * number to the caller. A number comes from the camera engine callback or from the manual input
 * route. Both paths go through processContent, which checks the waybill pattern, hands the text
 * back through TicketManager with the launching intent, and finishes. Invalid text plays a warning
 * and shows a toast, and the scanner stays open. The ScanController is configured in onCreate via
 * init, activated in onResume, frozen in onPause and released in onDestroy.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.base.immersive.StatusBarUtil;
import com.milavan.wireless.bundle.delivery.constant.AssetMediaConstant;
import com.milavan.wireless.bundle.delivery.helper.TMediaPlayerProxy;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.component.RayView;
import com.milavan.wireless.bundle.delivery.scan.util.ScanUtil;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.util.ToastUtil;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.router.util.StringUtil;
import com.milavan.wireless.sdk.scan.alipayscan.CNMaScanResult;
import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ui.APTextureView;

/**
 * 单独扫码页面
 */
@Route(path = "/delivery/scan/single")
public class DeliveryScanSingleActivity extends BaseDeliveryActivity {

    private ScanController mScanController = new ScanController();
    private APTextureView mAPTextureView;
    private RayView mRadarView;
    private View mScanFrame;

    /**
     * Returns false and warns on text that fails DeliveryServiceUtil.isWaybillPattern, so the
     * caller does not finish.
     */
    private boolean checkContent(@NonNull String content) {
        boolean isWaybillContent = DeliveryServiceUtil.isWaybillPattern(content);
        if (!isWaybillContent) {
            TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_UNPATTERN);
            ToastUtil.toastMutexBottom(1, "运单格式异常");
            return false;
        }
        return true;
    }

    private void init() {
        mAPTextureView = (APTextureView) findViewById(R.id.aptexture_view);
        mRadarView = (RayView) findViewById(R.id.radar_view);
        mScanFrame = findViewById(R.id.scan_frame);
        mScanController.init(this, mAPTextureView);
        // The scan rectangle is recomputed on every call from the frame view, the texture view's
        // current size and the camera, so it follows later layout changes.
        mScanController.setGetRectInterface(new ScanController.GetRectInterface() {
            @Override
            public Rect get() {
                return ScanUtil.getForceScanRect(mScanFrame, mAPTextureView.getWidth(), mAPTextureView.getHeight(), mScanController.getBqcScanService().getCamera());
            }
        });
        mScanController.setEngineCallback(new ScanController.EngineCallback() {

            // The stamp starts when the callback is created, so results in the first second after
            // init are dropped as well.
            private long lastScanTimeStamp = System.currentTimeMillis();

            @Override
            public void onResultMa(CNMaScanResult cnMaScanResult) {
                // Only the first result is used, and only if its text is not blank; the text is
                // trimmed before the time check.
                if (cnMaScanResult.maScanResults != null && cnMaScanResult.maScanResults.length > 0 && !StringUtil.isTrimEmptyOrNull(cnMaScanResult.maScanResults[0].text)) {
                    final String trim = cnMaScanResult.maScanResults[0].text.trim();
                    long now = System.currentTimeMillis();
                    // A result arriving less than 1000 ms after the last accepted one is dropped
                    // without moving the stamp. For example, if a result is accepted at t=2000, a
                    // read at 2700 is ignored, and one at 3100 is accepted and becomes the new
                    // mark.
                    if (now - lastScanTimeStamp < 1000) {
                        return;
                    } else {
                        lastScanTimeStamp = now;
                    }
                    processContent(trim);
                }
            }

        });
        mScanController.setScanType(MaEngineType.BAR);
        // Set alongside the 1000 ms check inside the engine callback.
        mScanController.setScanSuccessInterval(1000L);
    }

    private void processContent(String content) {
        if (checkContent(content)) {
            // The text is delivered through the launching intent before finish(), so the route
            // callback that opened this page receives it.
            TicketManager.doCallback(getIntent(), new RouteCallback.Result(content));
            finish();
        }
    }

    private void switchEditInput() {
        // Typed text arrives as a String result and gets the same pattern check as a camera scan;
        // results of any other type are ignored.
        RouterHelper.goDeliveryScanInput(false, new RouteCallback() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getObject() instanceof String) {
                    processContent((String) result.getObject());
                }
            }
        });
    }

    private void switchLight() {
        // The light button's selected state decides the flash: it is flipped first and the flash
        // follows it.
        boolean selected = !mBaseHeaderExtendLight.isSelected();
        mBaseHeaderExtendLight.setSelected(selected);
        mScanController.turnFlash(selected);
    }

    @Override
    protected void immersive() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
    }

    @Override
    protected boolean isFullImmersive() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_scan_single_activity);
        getController().extendEdit(false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliveryScanSingleActivity.this.switchEditInput();
            }
        });
        getController().extendLight(true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLight();
            }
        });
        getController().visibleDivider(false);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released only after super.onDestroy has run.
        mScanController.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is frozen and the ray animation stopped while the page is paused; onResume
        // reverses both.
        mScanController.freeze();
        mRadarView.stopScaleAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScanController.active();
        mRadarView.startScaleAnimation();
    }

}
