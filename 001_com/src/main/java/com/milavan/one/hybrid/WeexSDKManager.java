package com.milavan.one.hybrid;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.h5container.service.H5Service;
import com.litesuits.common.data.DataKeeper;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.milavan.one.hybrid.common.base.IUploadImageAdapter;
import com.milavan.one.hybrid.common.utils.DataKeepEx;
import com.milavan.one.hybrid.common.utils.Log;
import com.milavan.one.hybrid.common.utils.VoiceUtils;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets up the hybrid layer: keeps the app context, the pages' data keeper and database and the
 * adapters the app gives, registers every @CNCHybridModule class with Weex under its simple class
 * name, and its H5 actions with the H5 container as "&lt;ModuleName&gt;.&lt;action&gt;".
 */
public class WeexSDKManager {
    private static final String TAG = "WeexSDKManager";
    private static final String DATA_KEEPER_NAME = "cnc_hybrid_storage";
    private static final WeexSDKManager INSTANCE = new WeexSDKManager();

    /** The hybrid modules, by class name in common.module; one left out of the build is skipped. */
    private static final String[] MODULES = {
            "CNCDatabase", "CNCDownloadFile", "CNCFile", "CNCInternationalization", "CNCKVStorage",
            "CNCKeyboardListener", "CNCLoadingView", "CNCLocation", "CNCLog", "CNCLogin", "CNCNavigator",
            "CNCNetwork", "CNCPay", "CNCPhone", "CNCPhoto", "CNCPicker", "CNCSpm", "CNCTaskCenterModule",
            "CNCToast", "CNCUploadFile", "CNCUploadImage", "CNCUtils", "CNCVoice"};
    private static final String MODULE_PACKAGE = "com.milavan.one.hybrid.common.module.";

    private Context context;
    private boolean debug;
    private boolean initialized;
    private DataKeeper dataKeeper;
    private Database database;
    private ILoginAdapter loginAdapter;
    private IUploadImageAdapter imageUploadAdapter;
    private final List<BaseCNCHybridModule.H5Plugin> h5Plugins = new ArrayList<>();

    public static WeexSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the app's Weex set-up: starts the Weex engine with the adapters unless the app has
     * already started it, then registers the modules (once).
     */
    public synchronized void initialize(Application application, boolean engineInited, boolean debug, String appName,
                                        String appGroup, IWXImgLoaderAdapter imgAdapter,
                                        IWXUserTrackAdapter userTrackAdapter, IWXHttpAdapter httpAdapter) {
        if (this.context != application) {
            dataKeeper = null;
        }
        this.context = application;
        VoiceUtils.init(application);
        this.debug = debug;
        if (!engineInited && !WXSDKEngine.isInitialized()) {
            WXSDKEngine.initialize(application, new InitConfig.Builder().setImgAdapter(imgAdapter)
                    .setUtAdapter(userTrackAdapter).setHttpAdapter(httpAdapter).build());
        }
        if (initialized) {
            return;
        }
        initialized = true;
        registerModules();
    }

    private static List<Class<?>> moduleClasses() {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : MODULES) {
            try {
                Class<?> clazz = Class.forName(MODULE_PACKAGE + name);
                if (clazz.isAnnotationPresent(CNCHybridModule.class)) {
                    classes.add(clazz);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "hybrid module not in the build: " + name);
            }
        }
        return classes;
    }

    private void registerModules() {
        for (Class<?> clazz : moduleClasses()) {
            String name = clazz.getSimpleName();
            try {
                WXSDKEngine.registerModule(name, (Class) clazz);
            } catch (Exception e) {
                Log.e(TAG, "register weex module " + name + " failed: " + e);
            }
        }
        for (BaseCNCHybridModule.H5Plugin plugin : getH5Plugins()) {
            H5Service.getInstance().registerPlugin(plugin);
        }
    }

    /**
     * One H5 plugin per module, made once; registering the same plugins again changes nothing.
     */
    public synchronized List<BaseCNCHybridModule.H5Plugin> getH5Plugins() {
        if (h5Plugins.isEmpty()) {
            for (Class<?> clazz : moduleClasses()) {
                try {
                    BaseCNCHybridModule module = (BaseCNCHybridModule) clazz.newInstance();
                    h5Plugins.add(new BaseCNCHybridModule.H5Plugin(clazz.getSimpleName(), module));
                } catch (Exception e) {
                    Log.e(TAG, "h5 plugin " + clazz.getSimpleName() + " failed: " + e);
                }
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(h5Plugins));
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public synchronized DataKeeper getDataKeeper() {
        if (dataKeeper == null && context != null) {
            dataKeeper = new DataKeepEx(context, DATA_KEEPER_NAME);
        }
        return dataKeeper;
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    public ILoginAdapter getLoginAdapter() {
        return loginAdapter;
    }

    public void setLoginAdapter(ILoginAdapter loginAdapter) {
        this.loginAdapter = loginAdapter;
    }

    public IUploadImageAdapter getImageUploadAdapter() {
        return imageUploadAdapter;
    }

    public void setImageUploadAdapter(IUploadImageAdapter imageUploadAdapter) {
        this.imageUploadAdapter = imageUploadAdapter;
    }
}
