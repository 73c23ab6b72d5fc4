/*
 * Opens router pages and closes the current page for Weex and H5 callers through CommonRouter.
 * Parameters, when present, are serialized into one JSON string. When a Weex caller passes a
 * callback, the page is opened for a result, and the callback is stored either on the hosting
 * BaseWeexActivity or in resultCallback. In the latter case onActivityResult answers it when the
 * opened page returns RESULT_OK with a HybridResponse extra. H5 callers can only open a route by
 * key, with no parameters or callback, or pop the page.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.milavan.android.log.CNLog;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.weex.base.BaseWeexActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CNCHybridModule
public class CNCNavigator extends BaseCNCHybridModule {

    private static final String ACTION_OPEN_URL = "openURL";
    private static final String TAG = "CNCNavigator";

    private static final String ACTION_POP = "pop";

    /** The page's callback in hosts other than BaseWeexActivity, answered in onActivityResult. */
    private JSCallback resultCallback;

    /**
     * Answers the callback with the HybridResponse the opened page returns under "data".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled result, missing data or a "data" extra of another
        // type leaves the callback unanswered.
        if (resultCallback == null || requestCode != BaseWeexActivity.REQ_CODE_COMMON || resultCode != Activity.RESULT_OK
                || data == null || !(data.getSerializableExtra("data") instanceof HybridResponse)) {
            return;
        }
        // The extra is read again and passed as the callback's value.
        resultCallback.invoke(data.getSerializableExtra("data"));
    }

    /**
     * Does nothing when no activity is attached. Parameters travel as one JSON string under
     * "jsonModel". With a callback the page is opened for the REQ_CODE_COMMON result.
     */
    private void openUrl(String routerKey, JSONObject jsonObject, JSCallback callback) {
    if (getActivity() == null){
        return;
    }

    // For example, openUrl("k", null, cb) calls launchForResult with a null map, while
    // openUrl("k", json, null) calls launch with {"jsonModel": the JSON string}.
    if (callback != null){
            CommonRouter.getInstance().launchForResult(getActivity(), routerKey, jsonObject == null ? null
                    : Collections.singletonMap("jsonModel", jsonObject.toJSONString()), BaseWeexActivity.REQ_CODE_COMMON);
        }else if (jsonObject == null){
            CommonRouter.getInstance().launch(routerKey);
        }else {
            Map<String,String> sendData = new HashMap<>();
            sendData.put("jsonModel",jsonObject.toJSONString());
            CommonRouter.getInstance().launch(routerKey, sendData);
        }
    }


    @Override
    public List<String> geH5PluginActions() {
        List<String> h5ExtraActions = new ArrayList<>();
        h5ExtraActions.add(ACTION_OPEN_URL);
        h5ExtraActions.add(ACTION_POP);
        return h5ExtraActions;
    }


    @Override
    protected boolean onH5Event(H5Event h5Event, H5BridgeContext bridgeContext) {
        String method = getH5Method(h5Event);
        switch (method){
            case ACTION_OPEN_URL:
                // Only routerKey is read from the H5 parameters, so pages opened from H5 carry no
                // data and return no result.
                String routerKey = H5Utils.getString(h5Event.getParam(), "routerKey");
                openUrl(routerKey,null,null);
                break;
            case ACTION_POP:
                // Closes the hosting activity; the H5 caller gets no reply.
                getActivity().finish();
                break;
        }
        return true;
    }


    @JSMethod
    public void openURL(String routerKey, JSCallback callback) {
        try {
            // An empty or null key is logged, and the method returns without invoking the
            // callback.
            if (TextUtils.isEmpty(routerKey)){
                CNLog.e(TAG,"openURL: the url can not be empty!!!!!");
                return;
            }
            // A BaseWeexActivity answers the callback with the opened page's result; in other
            // hosts this module does, in onActivityResult.
            if (mWXSDKInstance.getContext() instanceof BaseWeexActivity) {
                ((BaseWeexActivity) mWXSDKInstance.getContext()).setNavigatorJSCallback(callback);
            } else {
                resultCallback = callback;
            }
            // Exceptions, including those from the router, are answered with a 1006
            // "Native-Exception!" failure through handleWeexException.
            openUrl(routerKey, null, callback);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }

    @JSMethod
    public void openURLWithCallback(String routerKey, JSCallback callback) {
    }

    /**
     * Same flow as openURL, but params are passed through to openUrl and sent as the "jsonModel"
     * string.
     */
    @JSMethod
    public void openURLWithJson(String routerKey, JSONObject params, JSCallback callback) {
        try {
            if (TextUtils.isEmpty(routerKey)){
                // This method logs through android.util.Log, while openURL uses CNLog.
                Log.e(TAG,"openURL: the url can not be empty!!!!!");
                return;
            }
            // A BaseWeexActivity answers the callback with the opened page's result; in other
            // hosts this module does, in onActivityResult.
            if (mWXSDKInstance.getContext() instanceof BaseWeexActivity) {
                ((BaseWeexActivity) mWXSDKInstance.getContext()).setNavigatorJSCallback(callback);
            } else {
                resultCallback = callback;
            }
            openUrl(routerKey, params, callback);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }


    /**
     * Finishes the host activity. The callback is used only when that throws, such as when no
     * activity is attached, and then receives a 1006 failure.
     */
    @JSMethod
    public void pop(JSCallback callback) {
        try {
            getActivity().finish();
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }
}
