package com.milavan.one.hybrid.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Drives one hybrid page for its host activity: renders the bundle into a Weex instance, reports the
 * render to the host, sends events to the page and forwards the activity's lifecycle and results to
 * the page's modules.
 */
public class CNHybridController implements IWXRenderListener {

    /**
     * The host's side of a render.
     */
    public interface IHybridRenderListener {
        void onViewCreated(CNHybridController controller, View view);

        void onRenderSuccess(CNHybridController controller);

        void onRenderException(CNHybridController controller, String errorCode, String msg);

        void onRefreshSuccess(CNHybridController controller);
    }

    private final Activity activity;
    private final IHybridRenderListener listener;
    private final WXSDKInstance instance;

    public CNHybridController(Activity activity, IHybridRenderListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.instance = new WXSDKInstance(activity);
        this.instance.registerRenderListener(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public WXSDKInstance getWXSDKInstance() {
        return instance;
    }

    public String getBundleUrl() {
        return instance.getBundleUrl();
    }

    /**
     * Renders the page at url; options carry bundleUrl and urlParams.
     */
    public void renderPage(String url, Map<String, Object> options) {
        instance.renderByUrl(url, url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void setBundleUrl(String url) {
        instance.setBundleUrl(url);
    }

    /**
     * A global event to the page.
     */
    public void sendEvent(String event, Map<String, Object> data) {
        instance.fireGlobalEventCallback(event, data);
    }

    /**
     * An event to one element of the page.
     */
    public void sendEventToRef(String ref, String event, Map<String, Object> data) {
        instance.fireEvent(ref, event, data);
    }

    public void onActivityCreate() {
        instance.onActivityCreate();
    }

    public void onActivityStart() {
        instance.onActivityStart();
    }

    public void onActivityResume() {
        instance.onActivityResume();
    }

    public void onActivityPause() {
        instance.onActivityPause();
    }

    public void onActivityStop() {
        instance.onActivityStop();
    }

    public void onActivityDestroy() {
        instance.onActivityDestroy();
        instance.registerRenderListener(null);
        instance.destroy();
    }

    public boolean onActivityBack() {
        return instance.onActivityBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        instance.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (listener != null) {
            listener.onViewCreated(this, view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (listener != null) {
            listener.onRenderSuccess(this);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if (listener != null) {
            listener.onRefreshSuccess(this);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (listener != null) {
            listener.onRenderException(this, errCode, msg);
        }
    }
}
