package com.milavan.one.hybrid;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.h5container.service.H5Service;
import com.litesuits.common.data.DataKeeper;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.milavan.one.hybrid.common.base.IUploadImageAdapter;
import com.milavan.one.hybrid.common.module.CNCDatabase;
import com.milavan.one.hybrid.common.module.CNCDownloadFile;
import com.milavan.one.hybrid.common.module.CNCFile;
import com.milavan.one.hybrid.common.module.CNCInternationalization;
import com.milavan.one.hybrid.common.module.CNCKVStorage;
import com.milavan.one.hybrid.common.module.CNCKeyboardListener;
import com.milavan.one.hybrid.common.module.CNCLoadingView;
import com.milavan.one.hybrid.common.module.CNCLocation;
import com.milavan.one.hybrid.common.module.CNCLog;
import com.milavan.one.hybrid.common.module.CNCLogin;
import com.milavan.one.hybrid.common.module.CNCNavigator;
import com.milavan.one.hybrid.common.module.CNCNetwork;
import com.milavan.one.hybrid.common.module.CNCPay;
import com.milavan.one.hybrid.common.module.CNCPhone;
import com.milavan.one.hybrid.common.module.CNCPhoto;
import com.milavan.one.hybrid.common.module.CNCPicker;
import com.milavan.one.hybrid.common.module.CNCSpm;
import com.milavan.one.hybrid.common.module.CNCTaskCenterModule;
import com.milavan.one.hybrid.common.module.CNCToast;
import com.milavan.one.hybrid.common.module.CNCUploadFile;
import com.milavan.one.hybrid.common.module.CNCUploadImage;
import com.milavan.one.hybrid.common.module.CNCUtils;
import com.milavan.one.hybrid.common.module.CNCVoice;
import com.milavan.one.hybrid.common.utils.DataKeepEx;
import com.milavan.one.hybrid.common.utils.Log;
import com.milavan.one.hybrid.common.utils.VoiceUtils;
import com.taobao.weex.WXSDKEngine;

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

    private static final Class<?>[] MODULES = {
            CNCDatabase.class, CNCDownloadFile.class, CNCFile.class, CNCInternationalization.class,
            CNCKVStorage.class, CNCKeyboardListener.class, CNCLoadingView.class, CNCLocation.class,
            CNCLog.class, CNCLogin.class, CNCNavigator.class, CNCNetwork.class, CNCPay.class,
            CNCPhone.class, CNCPhoto.class, CNCPicker.class, CNCSpm.class, CNCTaskCenterModule.class,
            CNCToast.class, CNCUploadFile.class, CNCUploadImage.class, CNCUtils.class, CNCVoice.class};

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
     * Called once by the app's Weex set-up; a second call changes nothing.
     */
    public synchronized void initialize(Application application, boolean engineInited, boolean debug, String appName,
                                        String appGroup, Object imgAdapter, Object userTrackAdapter, Object httpAdapter) {
        this.context = application;
        VoiceUtils.init(application);
        this.debug = debug;
        if (initialized) {
            return;
        }
        initialized = true;
        registerModules();
    }

    private void registerModules() {
        for (Class<?> clazz : MODULES) {
            if (!clazz.isAnnotationPresent(CNCHybridModule.class)) {
                continue;
            }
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
            for (Class<?> clazz : MODULES) {
                if (!clazz.isAnnotationPresent(CNCHybridModule.class)) {
                    continue;
                }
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
