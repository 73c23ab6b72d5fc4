/*
 * Registers and removes key-event listens for H5 and Weex pages, and hides the soft keyboard. Each
 * listen pairs a KeyEvent action (up or down) with a key code and carries the callback to notify.
 * H5 listens get the bridge context and always go to the store held by NebulaUtil. Weex listens
 * get a JSCallback and go to the hosting BaseWeexActivity when there is one, or to NebulaUtil
 * otherwise. Removal builds a fresh listen with the same action and key code instead of keeping
 * the registered instance.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.GlobalKeyboardListen;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.one.hybrid.common.utils.NebulaUtil;
import com.milavan.one.hybrid.weex.base.BaseWeexActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘监听
 */
@CNCHybridModule
public class CNCKeyboardListener extends BaseCNCHybridModule{

    private static final String TAG = "CNCKeyboardListener";

    private static final String ACTION_REGISTERKEYUP = "registerKeyUp";
    private static final String ACTION_UNREGISTERKEYUP = "unRegisterKeyUp";
    private static final String ACTION_REGISTERKEYDOWN = "registerKeyDown";
    private static final String ACTION_UNREGISTERKEYDOWN = "unRegisterKeyDown";
    private static final String ACTION_REGISTER = "register";
    private static final String ACTION_UNREGISTER = "unRegister";
    private static final String ACTION_UNREGISTERALL = "unRegisterAll";
    private static final String ACTION_HIDEKEYBOARD = "hideKeyboard";


    @JSMethod
    public void hideKeyboard(){
        // Hides the input method for the whole window via the decor view's token; a null activity
        // or missing service throws inside the try and is passed to handleCommonException.
        try {
            Activity activity = getActivity();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),0);
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_REGISTERKEYUP);
        actions.add(ACTION_UNREGISTERKEYUP);
        actions.add(ACTION_REGISTERKEYDOWN);
        actions.add(ACTION_UNREGISTERKEYDOWN);
        actions.add(ACTION_REGISTER);
        actions.add(ACTION_UNREGISTER);
        actions.add(ACTION_UNREGISTERALL);
        actions.add(ACTION_HIDEKEYBOARD);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        // keyCode is read for every action, including register, unRegister, unRegisterAll and
        // hideKeyboard, which ignore it and take their data elsewhere or need none.
        int keycode = getIntFromH5Data(event,"keyCode");
        switch (getH5Method(event)){
            case ACTION_REGISTERKEYUP:
                // The keyUp and keyDown actions differ only in the KeyEvent action paired with the
                // key code; registers pass bridgeContext so the listen carries the page's context,
                // while unregisters need none.
                registerForH5(new KeyboardListen(KeyEvent.ACTION_UP,keycode),bridgeContext);
                break;
            case ACTION_UNREGISTERKEYUP:
                unRegisterForH5(new KeyboardListen(KeyEvent.ACTION_UP,keycode));
                break;
            case ACTION_REGISTERKEYDOWN:
                registerForH5(new KeyboardListen(KeyEvent.ACTION_DOWN,keycode),bridgeContext);
                break;
            case ACTION_UNREGISTERKEYDOWN:
                unRegisterForH5(new KeyboardListen(KeyEvent.ACTION_DOWN,keycode));
                break;
            case ACTION_REGISTER:
                // register and unRegister instead parse the whole event data into a
                // KeyboardListen, letting the page set the action and key code itself.
                registerForH5(getObjFromH5Data(event,KeyboardListen.class),bridgeContext);
                break;
            case ACTION_UNREGISTER:
                unRegisterForH5(getObjFromH5Data(event,KeyboardListen.class));
                break;
            case ACTION_UNREGISTERALL:
                unRegisterAllForH5();
                break;
            case ACTION_HIDEKEYBOARD:
                hideKeyboard();
                break;
        }
        // Every action, known or not, reports the event as handled; the unregister and hide
        // actions send no result to the page.
        return true;
    }

    /**
     * weex桥接调用，注册按键事件.
     *
     * @param listen 需要监听的按键动作与按键
     * @param callback 如果存在回调，则回传给JS处理按键事件
     */
    @JSMethod
    public void register(KeyboardListen listen, final JSCallback callback) {
        try {
            // The callback is set before storing, so whichever store ends up holding the listen
            // also holds the page's callback.
            listen.jsCallback = callback;
            // Other hosts (the hybrid container) read the listens kept by NebulaUtil.
            if (!(mWXSDKInstance.getContext() instanceof BaseWeexActivity)) {
                NebulaUtil.registerKeyListen(listen);
                return;
            }
            ((BaseWeexActivity) mWXSDKInstance.getContext()).registerKeyListen(listen);
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    @JSMethod
    public void registerAllKeyEvents(final JSCallback callback){
        try {
            // GlobalKeyboardListen goes through the same register path as a single-key listen;
            // unRegisterAllKeyEvents removes it by building another GlobalKeyboardListen.
            GlobalKeyboardListen listen = new GlobalKeyboardListen();
            register(listen,callback);
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }


    /**
     * H5 listens are stored through NebulaUtil, separately from a BaseWeexActivity's own map, so
     * there unRegisterAll does not clear them and unRegisterAllForH5 does not clear Weex ones.
     */
    public void registerForH5(KeyboardListen keyboardListen,H5BridgeContext callback){
        keyboardListen.h5Callback = callback;
        NebulaUtil.registerKeyListen(keyboardListen);
    }

    @JSMethod
    public void registerKeyDown(int keyCode,final JSCallback callback){
        try {
            register(new KeyboardListen(KeyEvent.ACTION_DOWN,keyCode),callback);
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    @JSMethod
    public void registerKeyUp(int keyCode,final JSCallback callback){
        try {
            register(new KeyboardListen(KeyEvent.ACTION_UP,keyCode),callback);
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }


    @JSMethod
    public void unRegister(KeyboardListen listen){
        try {
            // Unlike register, which checks mWXSDKInstance.getContext(), this picks the store from
            // getActivity(), so both must resolve to the same BaseWeexActivity for a listen to be
            // removed from where it was put.
            Activity activity = getActivity();
            if (!(activity instanceof BaseWeexActivity)) {
                NebulaUtil.unRegisterKeyListen(listen);
                return;
            }
            ((BaseWeexActivity) activity).unRegisterKeyListen(listen);
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    @JSMethod
    public void unRegisterAll(){
        try {
            Activity activity = getActivity();
            if (!(activity instanceof BaseWeexActivity)) {
                // Outside a BaseWeexActivity this clears every listen in NebulaUtil's map, H5 ones
                // included.
                NebulaUtil.getKeyListenMap().clear();
                return;
            }
            ((BaseWeexActivity) activity).getKeyListenMap().clear();
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    public void unRegisterAllForH5(){
        // Clears NebulaUtil's whole map, which also holds Weex listens registered outside a
        // BaseWeexActivity.
        NebulaUtil.getKeyListenMap().clear();
    }

    @JSMethod
    public void unRegisterAllKeyEvents(){
        try {
            GlobalKeyboardListen listen = new GlobalKeyboardListen();
            unRegister(listen);
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    public void unRegisterForH5(KeyboardListen keyboardListen){
        NebulaUtil.unRegisterKeyListen(keyboardListen);
    }


    @JSMethod
    public void unRegisterKeyDown(int keyCode){
        try {
            // Removes by a newly built listen with ACTION_DOWN and the given key code, the same
            // pair registerKeyDown stores.
            unRegister(new KeyboardListen(KeyEvent.ACTION_DOWN,keyCode));
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    @JSMethod
    public void unRegisterKeyUp(int keyCode){
        try {
            unRegister(new KeyboardListen(KeyEvent.ACTION_UP,keyCode));
        }catch (Exception e){
           handleCommonException(e);
        }
    }


}
