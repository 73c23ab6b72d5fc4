package com.milavan.one.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.service.H5Service;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A page as the hosts see it: a rendered Weex instance in an activity calling modules by name, and
 * H5 bridge calls through the container. Answers are recorded as fastjson objects.
 */
public class HybridPage {

    /** A page callback: every answer, as JSON. */
    public static class Calls implements JSCallback {
        public final List<JSONObject> answers = new ArrayList<>();
        public boolean keptAlive;

        @Override
        public void invoke(Object data) {
            answers.add((JSONObject) JSON.toJSON(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            keptAlive = true;
            invoke(data);
        }

        public JSONObject last() {
            return answers.isEmpty() ? null : answers.get(answers.size() - 1);
        }
    }

    /** An H5 bridge call's answers. */
    public static class Bridge implements H5BridgeContext {
        public final List<JSONObject> answers = new ArrayList<>();

        @Override
        public boolean sendBridgeResult(JSONObject result) {
            answers.add(result);
            return true;
        }

        @Override
        public boolean sendBridgeResultWithCallbackKept(String key, Object value) {
            JSONObject o = new JSONObject();
            o.put(key, JSON.toJSON(value));
            answers.add(o);
            return true;
        }

        public JSONObject last() {
            return answers.isEmpty() ? null : answers.get(answers.size() - 1);
        }
    }

    public final Activity activity;
    public final WXSDKInstance instance;

    public HybridPage(Activity activity) {
        this.activity = activity;
        instance = new WXSDKInstance(activity);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                HybridPage.this.activity.setContentView(view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
            }
        });
        instance.renderByUrl("page", "http://127.0.0.1/page.js", null, null, WXRenderStrategy.APPEND_ASYNC);
        idle();
    }

    /** Calls module.method(args..., callback) by name, as the page does; returns the callback. */
    public Calls weex(String module, String method, Object... args) {
        Calls calls = new Calls();
        List<Object> all = new ArrayList<>(Arrays.asList(args));
        all.add(calls);
        instance.callModuleMethod(module, method, all.toArray());
        idle();
        return calls;
    }

    /** Sends the bridge call action with params {k1: v1, ...} through the H5 container. */
    public Bridge h5(String action, Object... keyValues) {
        JSONObject param = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        Bridge bridge = new Bridge();
        H5Service.getInstance().sendEvent(new H5Event(action, param, activity), bridge);
        idle();
        return bridge;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
