/*
 * Groups device utilities for H5 and Weex: vibration, shake detection, checking whether a package
 * is installed, and launching a URI, plus a Weex-only component screenshot. H5 events are
 * dispatched by method name in onH5Event. Weex calls arrive through the @JSMethod methods, which
 * wrap the same private helpers in try/catch and report exceptions as 1006 failures, except
 * screenshotOfRef, which reports "err_found". The only shared state is mShakeUtils: registering
 * first unregisters the previous detector, so each module instance drives at most one shake
 * listener at a time.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.BitmapUtils;
import com.milavan.one.hybrid.common.utils.Log;
import com.milavan.one.hybrid.common.utils.ShakeUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import workflow.Global;

@CNCHybridModule
public class CNCUtils extends BaseCNCHybridModule {
    public static final String TAG = "CNCUtils";
    private static final String ACTION_VIBRATE = "vibrate";
    private static final String ACTION_ISINSTALLAPP = "isInstallApp";
    private static final String ACTION_JUMPTOAPP = "jumpToApp";
    private static final String ACTION_REGISTER_SHAKE = "registerShake";
    private static final String ACTION_UNREGISTER_SHAKE = "unregisterShake";

    /**
     * The current shake detector, or null when none is registered; it is replaced on each
     * registration and cleared by doUnregister.
     */
    private ShakeUtils mShakeUtils = null;

    private void doVibrate() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        // The Vibrator pattern starts with a delay, then alternates on and off: wait 100 ms,
        // vibrate 400, wait 100, vibrate 400, then repeat from index 2. The pattern would repeat
        // indefinitely, so a cancel is posted at 1000 ms, which is exactly one pass
        // (100+400+100+400).
        vibrator.vibrate(new long[]{100, 400, 100, 400}, 2);
        Global.getGlobalHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrator.cancel();
            }
        }, 1000);
    }

    /**
     * Answers with the "err_found" failure used by screenshotOfRef, and does nothing when there is
     * no callback to answer.
     */
    private void failToWeex(JSCallback callback){
        if(callback != null){
            sendResultToWeex(callback,HybridResponse.newFailResponse("err_found","参数错误"));
        }
    }

    /**
     * The argument is matched exactly against installed package names, for example
     * "com.example.app". The result is false when the package list is null.
     */
    private boolean isInstall(String scheme) {
        PackageManager pm = getActivity().getApplicationContext().getPackageManager();
        // Flag 0 asks for no extra package details, since only packageName is read below.
        List<PackageInfo> listResult = pm.getInstalledPackages(0); //获取系统中安装的所有软件信息

        List<String> listPackageName = new ArrayList<>();
        if (listResult != null) {
            for (int i = 0; i < listResult.size(); i++) {
                String name = listResult.get(i).packageName; //取出每一个应用包的名字
                listPackageName.add(name);
            }
        }
        return listPackageName.contains(scheme);
    }

    /**
     * The intent sets only the parsed URI and the new-task flag. If nothing can handle it,
     * startActivity throws, which jumpToApp reports as a 1006 failure.
     */
    private void jumpTo(String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public void doRegisterShake(final JSCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Unregistering first keeps repeated registrations from stacking detectors that would each
        // fire the callback.
        doUnregister();
        mShakeUtils = new ShakeUtils(activity);
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                Log.d(TAG,"shake");
                // invokeAndKeepAlive keeps the Weex callback usable, so every shake is delivered
                // rather than only the first.
                callback.invokeAndKeepAlive(HybridResponse.newSuccessResponse());
            }
        });
        mShakeUtils.register();
    }

    public void doUnregister() {
        // Without an activity this returns before touching mShakeUtils, so any detector stays
        // registered.
        if (getActivity() == null) {
            return;
        }
        if (mShakeUtils != null) {
            mShakeUtils.unregister();
        }
        mShakeUtils = null;
    }

    @Override
    public List<String> geH5PluginActions() {
        // Lists the five method names that the switch in onH5Event handles.
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_VIBRATE);
        actions.add(ACTION_REGISTER_SHAKE);
        actions.add(ACTION_UNREGISTER_SHAKE);
        actions.add(ACTION_ISINSTALLAPP);
        actions.add(ACTION_JUMPTOAPP);
        return actions;
    }

    @JSMethod
    public void isInstallApp(String scheme, JSCallback callback){
        try {
            HybridResponse response;
            if(isInstall(scheme)){
                // The Weex path adds a true payload on success, while the H5 path sends success
                // without one.
                response = HybridResponse.newSuccessResponse(true);
            } else {
                response = HybridResponse.newFailResponse(1006,"不存在该应用");
            }
            sendResultToWeex(callback,response);
        } catch (Exception e){
            CNLog.e(TAG,e);
            sendResultToWeex(callback,HybridResponse.newFailResponse(1006,"isInstallApp fail:" + e.getMessage()));
        }
    }

    @JSMethod
    public void jumpToApp(String uri, JSCallback callback){
        try {
            jumpTo(uri);
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        } catch (Exception e){
            CNLog.e(TAG,e);
            sendResultToWeex(callback,HybridResponse.newFailResponse(1006,"jumpToApp fail:" + e.getMessage()));
        }
    }

    @Override
    protected boolean onH5Event(final H5Event event, final H5BridgeContext bridgeContext) {
        String method = getH5Method(event);
        // A null method name would throw from this String switch. Names that match no case fall
        // through and still return true.
        switch (method) {
            case ACTION_VIBRATE:
                doVibrate();
                break;
            case ACTION_REGISTER_SHAKE:
                final Activity activity = getActivity();
                if (activity == null) {
                    // With no activity, the page gets no response and nothing is registered.
                    return true;
                }
                doUnregister();
                mShakeUtils = new ShakeUtils(activity);
                mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
                    @Override
                    public void onShake() {
                        // Keeping the H5 callback alive lets each shake reach the page.
                        bridgeContext.sendBridgeResultWithCallbackKept("success",HybridResponse.newSuccessResponse());
                    }
                });
                mShakeUtils.register();
                break;
            case ACTION_UNREGISTER_SHAKE:
                doUnregister();
                break;
            case ACTION_ISINSTALLAPP:
                String scheme = getStringFromH5Data(event,"scheme");
                HybridResponse response;
                if(isInstall(scheme)){
                    response = HybridResponse.newSuccessResponse();
                } else {
                    response = HybridResponse.newFailResponse(1006,"还没有安装该应用");
                }
                sendResultToH5(bridgeContext,response);
                break;
            case ACTION_JUMPTOAPP:
                // Unlike the Weex wrapper, this path has no try, so a failed launch propagates out
                // of onH5Event.
                jumpTo(getStringFromH5Data(event,"uri"));
                sendResultToH5(bridgeContext,HybridResponse.newSuccessResponse());
                break;
        }
        return true;
    }

    @JSMethod
    public void registerShake(JSCallback callback){
        try {
            doRegisterShake(callback);
        } catch (Exception e){
            CNLog.e(TAG,e);
            sendResultToWeex(callback,HybridResponse.newFailResponse(1006,"registerShake fail:" + e.getMessage()));
        }
    }

    /**
     * 获取部分 screenshot by ref
     *
     * @param ref      要截图的 component ref
     * @param album    是否保存到相册
     * @param callback callback
     */
    @JSMethod
    public void screenshotOfRef(String ref, boolean album, JSCallback callback) {
        // The early return happens only when there is a callback to answer. Otherwise an empty ref
        // goes on to the component lookup.
        if(TextUtils.isEmpty(ref) && callback != null){
            sendResultToWeex(callback,HybridResponse.newFailResponse("param_error","入参错误"));
            return;
        }
        try {
            // Looks up the component by this Weex instance's id and the given ref.
            WXComponent c = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
            if (c != null) {
                View view = c.getHostView();
                if (view != null) {
                    // Enabling and building the drawing cache renders the view into a bitmap that
                    // can be read back.
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap drawingCache = view.getDrawingCache();
                    // The output location comes from BitmapUtils.getUri, and the JPEG is written
                    // to that URI's path.
                    Uri u = BitmapUtils.getUri(mWXSDKInstance.getContext(),true);

                    FileOutputStream fos = new FileOutputStream(new File(u.getPath()));
                    try {
                        // Quality 100 keeps full JPEG quality, and the finally block closes the
                        // stream even if compress throws.
                        drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                    final String path = u.getPath();
                    String filename = "";
                    // Takes the text after the last slash, e.g. "/a/b/shot.jpg" gives "shot.jpg".
                    // With no slash the name stays empty.
                    int idx = path.lastIndexOf("/");
                    if(idx != -1){
                        filename = path.substring(idx + 1);
                    }
                    final String finalFileName = filename;
                    if(album){
                        final Uri finalU = u;
                        // Inserting into the gallery runs on the global executor. Its failures are
                        // only printed, since the callback has already been answered.
                        Global.getGlobalExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MediaStore.Images.Media.insertImage(mWXSDKInstance.getContext().getContentResolver(),path
                                            , finalFileName, null);
                                    mWXSDKInstance.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, finalU));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (callback != null) {
                        // The saved path is reported without waiting for the gallery insert to
                        // finish.
                        sendResultToWeex(callback,HybridResponse.newSuccessResponseWithKV("imgPath",u.getPath()));
                    }
                } else {
                    failToWeex(callback);
                }
            } else {
                failToWeex(callback);
            }
        } catch (Throwable e) {
            failToWeex(callback);
        }
    }

    @JSMethod
    public void unregisterShake(){
        try {
            doUnregister();
        } catch (Exception e){
            CNLog.e(TAG,e);
        }
    }

    @JSMethod
    public void vibrate(){
        try {
            doVibrate();
        } catch (Exception e){
            CNLog.e(TAG,e);
        }
    }
}
