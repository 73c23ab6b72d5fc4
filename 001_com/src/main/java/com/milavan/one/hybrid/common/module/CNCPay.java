/*
 * Bridges Alipay payment and authorization to Weex pages and H5 pages. Each public entry point
 * wraps its caller's reply channel in an IHybridCallback and passes it to one private worker per
 * action. PayTask.payV2 and AuthTask.auth block until the Alipay flow ends, so each worker starts
 * a new thread. That thread turns the returned status into a success or fail HybridResponse and
 * delivers it to the callback. The H5 path rejects an empty param before it dispatches on
 * getH5Method; the Weex path passes param through unchecked.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.model.AlipayAuthResult;
import com.milavan.one.hybrid.common.model.PayResult;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CNCHybridModule
public class CNCPay extends BaseCNCHybridModule {

    /**
     * These two names are the H5 method names matched in onH5Event and the list returned from
     * geH5PluginActions.
     */
    private final String ACTION_GETAUTHCODE = "getAuthCode";
    private final String ACTION_PAY = "doPay";

    /**
     * Because payV2 blocks, the payment runs on a new thread, and the callback fires on that
     * worker thread rather than the UI thread. Only status "9000" counts as success, and then the
     * whole raw result map becomes the response data. Any other status, including null, is used as
     * both the code and the message of the fail response.
     */
    private void doPay(final String param , final IHybridCallback callback){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String,String> result = alipay.payV2(param,true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                if (TextUtils.equals(resultStatus, "9000")) {
                    callback.onResult(HybridResponse.newSuccessResponse(result));
                } else {
                    callback.onResult(HybridResponse.newFailResponse(resultStatus,resultStatus));
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Follows the same threading pattern as doPay, but lowers the worker to background priority.
     * On success only the auth code is returned, under the key "authCode". On failure the result
     * code becomes the fail response's code and the status becomes its message.
     */
    private void getAuthCode(final String param , final IHybridCallback callback){
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                AuthTask authTask = new AuthTask(getActivity());
                String authResult = authTask.auth(param,false);
                Map<String,String> data = new HashMap<>();
                AlipayAuthResult alipayAuthResult = new AlipayAuthResult(authResult);
                String resultStatus = alipayAuthResult.getResultStatus();
                String resultCode = alipayAuthResult.getResultCode();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000")
                        && TextUtils.equals(resultCode, "200")) {
                    callback.onResult(HybridResponse.newSuccessResponseWithKV("authCode",alipayAuthResult.getAuthCode()));
                } else {
                    // 其他状态值则为授权失败
                    callback.onResult(HybridResponse.newFailResponse(alipayAuthResult.getResultCode(),alipayAuthResult.getResultStatus()));
                }
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    @JSMethod
    public void doPay(final String param,final JSCallback callback){
        // The try covers only the synchronous part, which creates and starts the worker thread;
        // exceptions raised later inside that thread are outside it.
        try {
            doPay(param, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    sendResultToWeex(callback,response);
                }
            });
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }

    /**
     * The returned list names the H5 actions this module answers in onH5Event.
     */
    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_GETAUTHCODE);
        actions.add(ACTION_PAY);
        return actions;
    }

    @JSMethod
    public void getAuthCode(final String param,final JSCallback callback){
        try {
            getAuthCode(param, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    sendResultToWeex(callback,response);
                }
            });
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }

    @Override
    protected boolean onH5Event(H5Event event, final H5BridgeContext bridgeContext) {
        // Both actions read their order or auth string from the "param" field. An empty or missing
        // value is answered with fail code 1004, and false is returned without starting any
        // thread.
        final String param = getStringFromH5Data(event,"param");
        if (TextUtils.isEmpty(param)){
            sendResultToH5(bridgeContext, HybridResponse.newFailResponse(1004, "sign string is empty!"));
            return false;
        }

        // A method name that matches neither action falls through the switch with no reply sent,
        // yet true is still returned.
        switch (getH5Method(event)){
            case ACTION_GETAUTHCODE:{
                getAuthCode(param, new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse response) {
                        sendResultToH5(bridgeContext,response);
                    }
                });
                break;
            }
            case ACTION_PAY:{
                doPay(param, new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse response) {
                        sendResultToH5(bridgeContext,response);
                    }
                });
                break;
            }
        }
        return true;
    }
}
