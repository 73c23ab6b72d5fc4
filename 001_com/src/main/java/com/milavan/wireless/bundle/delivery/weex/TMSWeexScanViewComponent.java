/*
 * Wraps a camera scan view as a Weex component. initComponentHostView builds the host view, page
 * attributes arrive through setProperty and the annotated setters and are forwarded to the
 * ScanView, and each decoded value goes back to the page as a "result" event. The disabled flag is
 * kept in a field so the activity lifecycle can reapply it: pause always freezes scanning, resume
 * restores the stored state, and destroy releases the view. Camera permission is requested in
 * onCreate, and a grant for that request reloads the page.
 */
package com.milavan.wireless.bundle.delivery.weex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.milavan.wireless.bundle.delivery.util.LogUtil;
import com.milavan.wireless.bundle.delivery.weex.util.ScanUtil;
import com.milavan.wireless.sdk.scan.alipayscan.ui.ScanView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * TMS weex扫描控件
 */
public class TMSWeexScanViewComponent extends WXComponent<View> {
    /**
     * TAG is concatenated without a separator, so log lines read like
     * "TMSWeexScanViewComponentsetDisabled true".
     */
    private static final String TAG = "TMSWeexScanViewComponent";
    /**
     * Created in initComponentHostView; every setter and lifecycle method dereferences it, so they
     * rely on the host view having been built first.
     */
    private ScanView mScanView;

    private static final String PROPERTY_TOP_MARGIN = "topMargin";
    private static final String PROPERTY_HEIGHT = "height";

    private static final String PROPERTY_SUCCESS_INTERVAL = "successInterval";
    private static final String PROPERTY_VIBRATOR = "vibrator";

    private static final String PROPERTY_HIDE_RAY = "hideRay";

    /**
     * These defaults are the starting values of mTopMargin and mHeight and also the fallbacks
     * passed to WXUtils when an attribute value cannot be read as a number.
     */
    private static final int DEFAULT_TOP_MARGIN = 200;
    private static final int DEFAULT_HEIGHT = 600;
    private static final int DEFAULT_SUCCESS_INTERVAL = 1000;
    /**
     * Passed to EasyPermissions with the camera request and matched in onRequestPermissionsResult
     * to recognise this component's answer.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * The last ray geometry is kept for both values so that changing one attribute can resend the
     * pair.
     */
    private int mTopMargin = DEFAULT_TOP_MARGIN;
    private int mHeight = DEFAULT_HEIGHT;

    /**
     * Stored pause state that onActivityResume reapplies; only setDisabled writes it.
     */
    private boolean disabled = false;

    /**
     * Only records the last value set; disabled(true) turns the lamp off on the view without
     * changing this field.
     */
    private boolean flashOn = false;

    public TMSWeexScanViewComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public TMSWeexScanViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Runtime permissions are checked only above Android 5.1 (API 22). Nothing is asked when the
     * camera is already granted. The context is cast to Activity, so the component must be hosted
     * in one.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                EasyPermissions.requestPermissions((Activity) getContext(), "包裹侠权限申请", REQUEST_CODE, Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * 设置是否关闭扫描，页面恢复时生效。
     *
     * @param disabled 是否关闭扫描
     */
    @WXComponentProp(name = "disabled")
    public void setDisabled(boolean disabled) {
        LogUtil.log(TAG + "setDisabled " + disabled);
        // Only records the flag; the "disabled" case in setProperty also calls disabled() to apply
        // it at once.
        this.disabled = disabled;
    }

    /**
     * 设置局灯开关
     *
     * @param flashOn 是否开灯
     */
    @WXComponentProp(name = "flash")
    public void setFlash(boolean flashOn) {
        this.flashOn = flashOn;
        // Forwards straight to the scan view, so the view must already exist.
        mScanView.setFlash(flashOn);
    }

    /**
     * 设置识别码类别
     *
     * @param type 识别码类别
     */
    @WXComponentProp(name = "codeType")
    public void setCodeType(String type) {
        // ScanUtil maps the Weex code type string to the native scan type before it is applied.
        mScanView.setScanType(ScanUtil.scanTypeFromWeexToNative(type));
    }

    /**
     * Handles the scan attributes by key and then always passes the pair to super.setProperty,
     * whose result is returned, so these keys still reach the base component. Boolean attributes
     * that come back null from WXUtils.getBoolean with a null default are ignored.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case PROPERTY_TOP_MARGIN:
                mTopMargin = WXUtils.getInteger(param, DEFAULT_TOP_MARGIN);
                // The ray is always set as (height, topMargin), using the stored other value:
                // setting topMargin to 300 before any height gives setScanRayPosition(600, 300).
                mScanView.setScanRayPosition(mHeight, mTopMargin);
                break;
            case PROPERTY_HEIGHT:
                mHeight = WXUtils.getInteger(param, DEFAULT_HEIGHT);
                mScanView.setScanRayPosition(mHeight, mTopMargin);
                break;
            case "codeType":
                setCodeType(WXUtils.getString(param, null));
                break;
            case PROPERTY_SUCCESS_INTERVAL:
                // Read as an int with a fallback of 1000, then widened to long for the view.
                long interval = WXUtils.getInteger(param, DEFAULT_SUCCESS_INTERVAL);
                mScanView.setScanSuccessInterval(interval);
                break;
            case PROPERTY_VIBRATOR:
                Boolean vibrator = WXUtils.getBoolean(param, null);
                if (vibrator != null) {
                    mScanView.setNeedVibrator(vibrator);
                }
                break;
            case "flash":
                Boolean flash = WXUtils.getBoolean(param, null);
                if (flash != null) {
                    setFlash(flash);
                }
                break;
            case PROPERTY_HIDE_RAY:
                Boolean hideRay = WXUtils.getBoolean(param, null);
                // Only true acts. False leaves the view as it is, since nothing here shows the ray
                // again.
                if (hideRay != null && hideRay) {
                    mScanView.hideRay();
                }
                break;
            case "disabled":
                // This local shadows the field. setDisabled stores the value for later resumes,
                // and disabled() applies it right away.
                Boolean disabled = WXUtils.getBoolean(param, null);
                LogUtil.log(TAG + "setProperty " + disabled);
                if (disabled != null) {
                    setDisabled(disabled);
                    disabled(disabled);
                }
                break;
        }

        return super.setProperty(key, param);
    }

    /**
     * 暂停或恢复扫描
     */
    public void disabled(boolean isDisabled) {
        LogUtil.log(TAG + "method disabled " + isDisabled);
        if (isDisabled) {
            mScanView.setFlash(false);
            mScanView.freeze();
        } else {
            mScanView.active();
        }
    }

    public void release() {
        // Frees the scan view; onActivityDestroy calls it, and nothing here reactivates the view
        // afterwards.
        mScanView.release();
    }

    /**
     * Builds the ScanView host and hooks up its result callback. An event fires only when the page
     * has registered a "result" listener, and it carries the decoded text as {"result": value}.
     */
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mScanView = new ScanView(context);
        mScanView.setOnScanResult(new ScanView.OnScanResult() {
            @Override
            public void onResult(String value) {
                if (getEvents().contains("result")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("result", value);
                    fireEvent("result", params);
                    LogUtil.log(TAG + "Scan onResult " + value);
                }
            }
        });
        return mScanView;
    }

    @Override
    protected void onCreate() {
        // The permission request starts before the base onCreate; a grant later reaches
        // onRequestPermissionsResult, which reloads the page.
        requestPermission();
        super.onCreate();
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        LogUtil.log(TAG + "onActivityResume disabled " + disabled);
        // Reapplies the stored flag, so a page disabled before the pause stays frozen after
        // resume, while an enabled one calls active() again.
        disabled(this.disabled);

    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        LogUtil.log(TAG + "onActivityPause disabled true");
        // Always freezes, whatever the flag, so the camera stops while the activity is in the
        // background.
        disabled(true);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LogUtil.log(TAG + "onActivityDestroy release");
        // Release happens after the base teardown.
        release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted answer to this request reloads the page so the scan view is rebuilt with the
        // new permission state.
        if (requestCode == REQUEST_CODE && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getInstance().reloadPage(true);
        }
    }


}
