/*
 * Stand-in for the Weex SDK page instance. There is no JS engine here, so a render call keeps the
 * page's bundle URL and options and reports back to the listener with a plain view (a FrameLayout
 * described by the URL) that the page's components are added to. What the JS bridge does for a page
 * is reachable from a caller: callModuleMethod (a registered module's @JSMethod by name, the module
 * getting this instance in mWXSDKInstance), createComponent / callComponentMethod (a registered
 * component by tag), and the events sent to the page are kept in getFiredEvents().
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sIds = new AtomicInteger();

    /** One event sent from native to the page: to an element (ref) or, with a null ref, a global event. */
    public static class PageEvent {
        public final String ref;
        public final String type;
        public final Map<String, Object> data;

        PageEvent(String ref, String type, Map<String, Object> data) {
            this.ref = ref;
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return (ref == null ? "" : ref + ":") + type + " " + data;
        }
    }

    private final Context mContext;
    private final String mInstanceId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private FrameLayout mRootView;
    private String mBundleUrl;
    private String mPageName;
    private Map<String, Object> mOptions;
    private String mInitData;
    private int mMaxDeepLayer;
    private int mRenderCount;
    private boolean mDestroyed;
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final Map<String, WXComponent> mComponents = new LinkedHashMap<>();
    private final List<PageEvent> mFiredEvents = new ArrayList<>();

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.incrementAndGet());
        WXSDKManager.getInstance().add(this);
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public String getPageName() {
        return mPageName;
    }

    public Map<String, Object> getRenderOptions() {
        return mOptions;
    }

    public String getInitData() {
        return mInitData;
    }

    public View getRootView() {
        return mRootView;
    }

    public View getContainerView() {
        return mRenderContainer != null ? mRenderContainer : mRootView;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public void setMaxDeepLayer(int maxDeepLayer) {
        mMaxDeepLayer = maxDeepLayer;
    }

    public int getMaxDeepLayer() {
        return mMaxDeepLayer;
    }

    public int getRenderCount() {
        return mRenderCount;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        render(pageName, url, options, jsonInitData, flag);
    }

    /** The template is not run (no JS engine): the page gets a plain root view described by its bundle URL. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mPageName = pageName;
        mOptions = options;
        mInitData = jsonInitData;
        if (mBundleUrl == null && options != null && options.get("bundleUrl") != null) {
            mBundleUrl = String.valueOf(options.get("bundleUrl"));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doRender(false);
            }
        });
    }

    public void reloadPage(boolean reloadThis) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doRender(true);
            }
        });
    }

    private void doRender(boolean refresh) {
        if (mDestroyed || mRenderListener == null) {
            return;
        }
        if (mBundleUrl == null || mBundleUrl.length() == 0) {
            mRenderListener.onException(this, "wx_create_instance_error", "bundle url is empty");
            return;
        }
        mRenderCount++;
        if (mRootView == null) {
            mRootView = new FrameLayout(mContext);
            mRootView.setContentDescription(mBundleUrl);
            if (mRenderContainer != null) {
                mRenderContainer.addView(mRootView);
            }
            mRenderListener.onViewCreated(this, mRenderContainer != null ? mRenderContainer : mRootView);
        } else {
            mRootView.setContentDescription(mBundleUrl);
        }
        if (refresh) {
            mRenderListener.onRefreshSuccess(this, mRootView.getWidth(), mRootView.getHeight());
        } else {
            mRenderListener.onRenderSuccess(this, mRootView.getWidth(), mRootView.getHeight());
        }
    }

    // ---- events sent to the page ----

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mFiredEvents.add(new PageEvent(null, eventName, params));
    }

    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        mFiredEvents.add(new PageEvent(elementRef, type, data));
    }

    public void fireEvent(String elementRef, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        fireEvent(elementRef, type, data);
    }

    public void fireEvent(String elementRef, String type) {
        fireEvent(elementRef, type, null);
    }

    public List<PageEvent> getFiredEvents() {
        return Collections.unmodifiableList(mFiredEvents);
    }

    // ---- the JS bridge's part: modules and components by name ----

    public synchronized WXModule getModule(String moduleName) {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> clz = WXSDKEngine.getModuleClass(moduleName);
            if (clz == null) {
                return null;
            }
            try {
                Constructor<? extends WXModule> c = clz.getDeclaredConstructor();
                c.setAccessible(true);
                module = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create module " + moduleName, e);
            }
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        return module;
    }

    /** Calls the registered module's @JSMethod named method (or its alias) as the JS bridge does. */
    public Object callModuleMethod(String moduleName, String method, Object... args) {
        WXModule module = getModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no module registered as " + moduleName);
        }
        return invokeJSMethod(module, method, args);
    }

    /** Builds a registered component by tag as the render step does; its view joins the page's root view. */
    public WXComponent createComponent(String type, String ref, Map<String, Object> attrs, Collection<String> events) {
        Class<?> clz = WXSDKEngine.getComponentClass(type);
        if (clz == null) {
            throw new IllegalArgumentException("no component registered as " + type);
        }
        BasicComponentData data = new BasicComponentData(ref, type, "_root");
        if (attrs != null) {
            data.getAttrs().putAll(attrs);
        }
        WXComponent component;
        try {
            Constructor<?> c;
            try {
                c = clz.getDeclaredConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class);
                c.setAccessible(true);
                component = (WXComponent) c.newInstance(this, null, data);
            } catch (NoSuchMethodException e) {
                c = clz.getDeclaredConstructor(WXSDKInstance.class, WXVContainer.class, int.class, BasicComponentData.class);
                c.setAccessible(true);
                component = (WXComponent) c.newInstance(this, null, WXComponent.TYPE_COMMON, data);
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("cannot create component " + type, e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create component " + type, e);
        }
        if (events != null) {
            for (String ev : events) {
                component.addEvent(ev);
            }
        }
        component.create(attrs);
        mComponents.put(ref, component);
        View host = component.getHostView();
        if (host != null && mRootView != null && host.getParent() == null) {
            mRootView.addView(host);
        }
        return component;
    }

    public WXComponent getComponent(String ref) {
        return mComponents.get(ref);
    }

    public Object callComponentMethod(String ref, String method, Object... args) {
        WXComponent component = mComponents.get(ref);
        if (component == null) {
            throw new IllegalArgumentException("no component with ref " + ref);
        }
        return invokeJSMethod(component, method, args);
    }

    private static Object invokeJSMethod(Object target, String name, Object[] args) {
        for (Method m : target.getClass().getMethods()) {
            JSMethod a = m.getAnnotation(JSMethod.class);
            if (a == null) {
                continue;
            }
            String jsName = JSMethod.NOT_SET.equals(a.alias()) ? m.getName() : a.alias();
            if (jsName.equals(name)) {
                return invoke(target, m, args);
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + name + " on " + target.getClass().getName());
    }

    /** Sets a page attribute through the component's @WXComponentProp setter, if it has one. */
    public static void invokeProp(WXComponent component, String key, Object value) {
        for (Method m : component.getClass().getMethods()) {
            WXComponentProp p = m.getAnnotation(WXComponentProp.class);
            if (p != null && p.name().equals(key) && m.getParameterTypes().length == 1) {
                invoke(component, m, new Object[]{value});
                return;
            }
        }
    }

    private static Object invoke(Object target, Method m, Object[] args) {
        Type[] types = m.getGenericParameterTypes();
        Class<?>[] raw = m.getParameterTypes();
        Object[] real = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args != null && i < args.length ? args[i] : null;
            real[i] = convert(arg, raw[i], types[i]);
        }
        try {
            return m.invoke(target, real);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Object arg, Class<?> raw, Type type) {
        if (arg == null) {
            if (raw == boolean.class) {
                return false;
            }
            if (raw.isPrimitive()) {
                return TypeUtils.cast(0, raw, ParserConfig.getGlobalInstance());
            }
            return null;
        }
        if (raw.isInstance(arg) && type instanceof Class) {
            return arg;
        }
        if (raw == String.class) {
            return JSON.toJSONString(arg);
        }
        if (arg instanceof String && !raw.isPrimitive() && !Number.class.isAssignableFrom(raw) && raw != Boolean.class) {
            return JSON.parseObject((String) arg, type);
        }
        return TypeUtils.cast(arg, type, ParserConfig.getGlobalInstance());
    }

    // ---- the page's lifecycle, forwarded to its modules and components ----

    public void onActivityCreate() {
        for (WXModule m : modules()) m.onActivityCreate();
    }

    public void onActivityStart() {
        for (WXModule m : modules()) m.onActivityStart();
        for (WXComponent c : components()) c.onActivityStart();
    }

    public void onActivityResume() {
        for (WXModule m : modules()) m.onActivityResume();
        for (WXComponent c : components()) c.onActivityResume();
    }

    public void onActivityPause() {
        for (WXModule m : modules()) m.onActivityPause();
        for (WXComponent c : components()) c.onActivityPause();
    }

    public void onActivityStop() {
        for (WXModule m : modules()) m.onActivityStop();
        for (WXComponent c : components()) c.onActivityStop();
    }

    public void onActivityDestroy() {
        for (WXModule m : modules()) m.onActivityDestroy();
        for (WXComponent c : components()) c.onActivityDestroy();
        destroy();
    }

    public boolean onActivityBack() {
        boolean handled = false;
        for (WXModule m : modules()) {
            if (m.onActivityBack()) {
                handled = true;
                break;
            }
        }
        for (WXComponent c : components()) handled |= c.onActivityBack();
        return handled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule m : modules()) m.onActivityResult(requestCode, resultCode, data);
        for (WXComponent c : components()) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule m : modules()) m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (WXComponent c : components()) c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (WXModule m : modules()) {
            if (m instanceof Destroyable) {
                ((Destroyable) m).destroy();
            }
        }
        for (WXComponent c : components()) c.destroy();
        mModules.clear();
        mComponents.clear();
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        WXSDKManager.getInstance().remove(this);
    }

    private synchronized List<WXModule> modules() {
        return new ArrayList<>(mModules.values());
    }

    private synchronized List<WXComponent> components() {
        return new ArrayList<>(mComponents.values());
    }
}
