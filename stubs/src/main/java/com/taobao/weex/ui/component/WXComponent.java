/*
 * Stand-in for the Weex SDK: base of a native view the page places by tag name. The host builds the
 * component (constructor, host view, attributes through setProperty and @WXComponentProp setters,
 * then onCreate), forwards the page lifecycle to it and carries the events it fires back to the page.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.IWXActivityStateListener;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> implements IWXActivityStateListener {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIRTUAL = 1;

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final Set<String> mEvents = new HashSet<>();
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mBasicComponentData = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, TYPE_COMMON, basicComponentData);
    }

    protected T initComponentHostView(@NonNull Context context) {
        return null;
    }

    /** Builds the host view once, as the render step does. */
    public final void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
    }

    /** Base attributes (none in this stand-in) answer true; unknown keys go to @WXComponentProp setters. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    protected void onCreate() {
    }

    /** The render step for this node: host view, attributes, then onCreate. */
    public final void create(Map<String, Object> attrs) {
        createView();
        updateProperties(attrs);
        onCreate();
    }

    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> e : props.entrySet()) {
            if (!setProperty(e.getKey(), e.getValue())) {
                WXSDKInstance.invokeProp(this, e.getKey(), e.getValue());
            }
        }
    }

    public void addEvent(String type) {
        mEvents.add(type);
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(getRef(), type, params);
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.mRef;
    }

    public String getComponentType() {
        return mBasicComponentData == null ? null : mBasicComponentData.mComponentType;
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    public void destroy() {
    }
}
