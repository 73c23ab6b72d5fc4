/*
 * Stand-in for the Weex SDK engine (the native JS engine and renderer can't be had here). It keeps
 * what the app registers: modules and components under their page-facing names, and the adapters
 * handed to initialize. Pages reach them through WXSDKInstance (callModuleMethod, createComponent).
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new LinkedHashMap<>();
    private static final Map<String, Class<? extends WXModule>> sGlobalModules = new LinkedHashMap<>();
    private static final Map<String, Class<?>> sComponents = new LinkedHashMap<>();
    private static volatile boolean sInit;
    private static InitConfig sConfig;
    private static int sReloadCount;

    public static synchronized void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        sConfig = config;
        sInit = true;
    }

    public static boolean isInitialized() {
        return sInit;
    }

    public static InitConfig getInitConfig() {
        return sConfig;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(moduleName, moduleClass, false);
    }

    public static synchronized boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (moduleName == null || moduleClass == null) {
            return false;
        }
        if (sModules.containsKey(moduleName)) {
            // As the engine does: the later registration replaces the earlier one, with a warning.
            WXLogUtils.w("WXSDKEngine", "Duplicate the Module name: " + moduleName);
        }
        sModules.put(moduleName, moduleClass);
        if (global) {
            sGlobalModules.put(moduleName, moduleClass);
        }
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponent(type, clazz, true);
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        if (type == null || clazz == null) {
            return false;
        }
        sComponents.put(type, clazz);
        return true;
    }

    public static synchronized boolean registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null || names == null) {
            return false;
        }
        for (String name : names) {
            sComponents.put(name, holder.getComponentClass());
        }
        return true;
    }

    /** Drops the running pages' JS context; registrations stay. */
    public static synchronized void reload() {
        sReloadCount++;
    }

    public static int getReloadCount() {
        return sReloadCount;
    }

    public static synchronized Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static synchronized Class<?> getComponentClass(String type) {
        return sComponents.get(type);
    }

    public static synchronized Map<String, Class<? extends WXModule>> getRegisteredModules() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sModules));
    }

    public static synchronized Map<String, Class<?>> getRegisteredComponents() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sComponents));
    }
}
