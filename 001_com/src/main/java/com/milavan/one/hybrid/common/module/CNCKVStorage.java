/*
 * Bridges a shared key-value store to both H5 container events and Weex JS calls, with every read
 * and write going to the single data keeper held by WeexSDKManager, so a value set from one kind
 * of page can be read back by the other. H5 requests arrive through onH5Event, which checks the
 * payload and key before dispatching on the action name. Weex pages call the @JSMethod overloads
 * directly, and each one reports any exception to its callback. Removal is a put of null rather
 * than a separate delete, so a removed key reads like one never set.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.CNHybridStorage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动设备Key-Value轻量存储模块
 */
@CNCHybridModule
public class CNCKVStorage extends BaseCNCHybridModule{

    private static final String ACTION_PUT = "setItem";
    private static final String ACTION_GET = "getItem";
    private static final String ACTION_REMOVE = "removeItem";

    /**
     * Lists the action names handled by onH5Event; each one has a matching case there, and a name
     * added here without a case would get no reply.
     */
    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_GET);
        actions.add(ACTION_PUT);
        actions.add(ACTION_REMOVE);
        return actions;
    }

    /**
     * Shared by the H5 getItem action and the Object Weex overload. The stored value wins, and the
     * caller's default is used only when nothing is stored. A failure is returned only when both
     * are null, e.g. a removed key read with no defaultValue. A found value is wrapped in
     * CNHybridStorage as the response data.
     */
    private HybridResponse getItem(String key,Object defaultValue){
        Object value = WeexSDKManager.getInstance().getDataKeeper().get(key);
        if(value == null) value = defaultValue;
        if(value == null){
            HybridResponse response = new HybridResponse<>(false);
            response.message = "读取失败";
            return response;
        }
        HybridResponse response = new HybridResponse<>(true);
        response.data = new CNHybridStorage(value);
        return response;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject params = getH5Data(event);
        // Both checks send a 1004 failure and return false before any storage call, so a missing
        // payload or an empty key never reaches the data keeper.
        if(params == null){
            sendResultToH5(bridgeContext,HybridResponse.newFailResponse(1004,"data is null!"));
            return false;
        }
        String key = params.getString("key");
        if(TextUtils.isEmpty(key)){
            sendResultToH5(bridgeContext,HybridResponse.newFailResponse(1004,"缺少key关键字！"));
            return false;
        }
        // An action name outside the three cases falls through with no reply sent, yet the method
        // still returns true.
        switch (getH5Method(event)){
            case ACTION_GET:
                // defaultValue may be absent, in which case an unset key gets a failure response
                // instead of null data.
                Object defaultValue = params.get("defaultValue");
                sendResultToH5(bridgeContext, getItem(key,defaultValue));
                break;
            case ACTION_PUT:
                Object value = params.get("value");
                WeexSDKManager.getInstance().getDataKeeper().put(key, value);
                sendResultToH5(bridgeContext,HybridResponse.newSuccessResponse());
                break;
            case ACTION_REMOVE:
                // Stores null under the key instead of deleting it, as removeItem does for Weex,
                // so a later get falls back to its default.
                WeexSDKManager.getInstance().getDataKeeper().put(key,null);
                sendResultToH5(bridgeContext, HybridResponse.newSuccessResponse());
                break;
        }
        return true;
    }


    /**
     * Native callers only, like the other int and String overloads: Weex keeps one bridge method
     * per name, so pages reach the Object overloads, which store every value one way.
     *
     * JS 设置简单整型
     * @param key
     * @param value
     * @param callback
     */
    public void setItem(String key, int value,final JSCallback callback){
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, value);
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * JS 设置简单字符串
     * @param key
     * @param value
     * @param callback
     */
    public void setItem(String key, String value,final JSCallback callback){
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, value);
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * JS 设置复杂对象
     * @param key
     * @param value
     * @param callback
     */
    @JSMethod
    public void setItem(String key, Object value,final JSCallback callback){
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, value);
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * 获得内存中的数据
     * @param key
     * @param callback
     */
    public void getItem(String key, int defaultValue,final JSCallback callback){
        try {
            // The int and String reads hand the default to the keeper's two-argument get and send
            // a success response unless the call throws, unlike the Object overload, which applies
            // the default itself and can report a failure.
            sendResultToWeex(callback,HybridResponse.newSuccessResponse(WeexSDKManager.getInstance().getDataKeeper().get(key,defaultValue)));
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * 获得内存中的数据
     * @param key
     * @param callback
     */
    public void getItem(String key, String defaultValue,final JSCallback callback){
        try {
            sendResultToWeex(callback,HybridResponse.newSuccessResponse(WeexSDKManager.getInstance().getDataKeeper().get(key,defaultValue)));
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * 获得内存中的数据
     * @param key
     * @param callback
     */
    @JSMethod
    public void getItem(String key,Object defaultValue,final JSCallback callback){
        try {
            // Goes through the private getItem, so a missing value with a null default yields the
            // 读取失败 failure rather than a success with null data.
            sendResultToWeex(callback,getItem(key,defaultValue));
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }


    /**
     * 删除内存中的数据
     * @param key
     */
    @JSMethod
    public void removeItem(String key,final JSCallback callback){
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key,null);
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

}
