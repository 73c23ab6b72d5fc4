package com.milavan.one.hybrid.common.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.milavan.one.hybrid.common.utils.Log;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

/**
 * Base of the hybrid modules: one class answers Weex pages (as a WXModule, through its @JSMethods)
 * and H5 pages (through {@link H5Plugin}, which hands the actions listed by geH5PluginActions() to
 * onH5Event).
 */
public abstract class BaseCNCHybridModule extends WXModule {

    private static final String TAG = "BaseCNCHybridModule";

    /** The page's activity on the H5 path, where Weex sets no instance. */
    private Activity mH5Activity;

    /**
     * The H5 action names this module answers, without the module prefix; null for none.
     */
    public abstract List<String> geH5PluginActions();

    protected abstract boolean onH5Event(H5Event event, H5BridgeContext bridgeContext);

    /**
     * Entry of the H5 path: remembers the event's activity, then hands the event to onH5Event.
     */
    public final boolean dispatchH5Event(H5Event event, H5BridgeContext bridgeContext) {
        if (event.getActivity() != null) {
            mH5Activity = event.getActivity();
        }
        return onH5Event(event, bridgeContext);
    }

    /**
     * The activity of the page: the Weex instance's context, otherwise the last H5 event's activity.
     */
    public Activity getActivity() {
        if (mWXSDKInstance != null) {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return mH5Activity;
    }

    /**
     * The action name without its "Module." prefix.
     */
    protected String getH5Method(H5Event event) {
        String action = event.getAction();
        if (action == null) {
            return null;
        }
        int dot = action.lastIndexOf('.');
        return dot < 0 ? action : action.substring(dot + 1);
    }

    protected JSONObject getH5Data(H5Event event) {
        return event.getParam();
    }

    protected String getStringFromH5Data(H5Event event, String key) {
        JSONObject param = getH5Data(event);
        return param == null ? null : param.getString(key);
    }

    protected int getIntFromH5Data(H5Event event, String key) {
        JSONObject param = getH5Data(event);
        return param == null ? 0 : param.getIntValue(key);
    }

    protected <T> T getObjFromH5Data(H5Event event, Class<T> clazz) {
        JSONObject param = getH5Data(event);
        return param == null ? null : JSON.toJavaObject(param, clazz);
    }

    protected void sendResultToH5(H5BridgeContext bridgeContext, HybridResponse response) {
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult((JSONObject) JSON.toJSON(response));
        }
    }

    protected void sendResultToWeex(JSCallback callback, HybridResponse response) {
        if (callback != null) {
            callback.invoke(response);
        }
    }

    protected void handleWeexException(Exception e, JSCallback callback, HybridResponse response) {
        handleCommonException(e);
        sendResultToWeex(callback, response);
    }

    protected void handleCommonException(Exception e) {
        Log.e(TAG, getClass().getSimpleName() + ": " + android.util.Log.getStackTraceString(e));
    }

    /**
     * Nebula plugin that carries one module's H5 actions, named "&lt;ModuleName&gt;.&lt;action&gt;" so that
     * modules sharing an action name (show, upload, warn, error) stay apart.
     */
    public static class H5Plugin extends H5SimplePlugin {
        private final String name;
        private final BaseCNCHybridModule module;

        public H5Plugin(String name, BaseCNCHybridModule module) {
            this.name = name;
            this.module = module;
        }

        public BaseCNCHybridModule getModule() {
            return module;
        }

        @Override
        public void onPrepare(H5EventFilter filter) {
            List<String> actions = module.geH5PluginActions();
            if (actions == null) {
                return;
            }
            for (String action : actions) {
                filter.addAction(name + "." + action);
            }
        }

        @Override
        public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
            String action = event.getAction();
            if (action == null || !action.startsWith(name + ".")) {
                return false;
            }
            // The module answers every action it lists (its own return values mix "handled" with
            // "succeeded"), so the container is told it was handled and adds no answer of its own.
            module.dispatchH5Event(event, bridgeContext);
            return true;
        }
    }
}
