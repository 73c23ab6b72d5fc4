package com.milavan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.h5container.service.H5Service;
import com.android.volley.RequestQueue;
import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.common.base.RequestManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.common.service.account.IAccountService;

import java.lang.ref.WeakReference;

/**
 * The courier SDK's front: the app's config (from the "ConfigService" the start registers), the
 * account of the logged-in courier, the app's preferences and request queue, and the activity in
 * front.
 */
public class CourierSDK {

    public static final String SDK_VERSION = "1.0.0";

    private static final CourierSDK INSTANCE = new CourierSDK();

    private final ConfigData mConfigData = new ConfigData();
    private WeakReference<Activity> mCurrentTopActivity = new WeakReference<>(null);

    /**
     * Extra data handed to the hybrid pages: JSON strings, null when none.
     */
    public static class ConfigData {
        public String extendData;
        public String configData;
    }

    public static CourierSDK instance() {
        return INSTANCE;
    }

    private static BgxConfigService config() {
        return (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
    }

    /**
     * The account service the start registers, or null before it.
     */
    public IAccountService accountService() {
        return ServiceContainer.getInstance().getService(IAccountService.class);
    }

    /**
     * Logged in: the courier's stored token is there and not expired.
     */
    public boolean isLogin() {
        return DeliveryUserCenter.getInstance().isLogin();
    }

    public String getChannel() {
        BgxConfigService config = config();
        return config == null ? null : config.channel;
    }

    public String getAppVersion() {
        BgxConfigService config = config();
        return config == null ? null : config.appVersion;
    }

    public SDKEnv getSdkEnv() {
        BgxConfigService config = config();
        return config == null ? SDKEnv.ONLINE : config.evn;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public boolean isDebug() {
        BgxConfigService config = config();
        return config != null && config.debug;
    }

    /**
     * This SDK runs inside the courier app itself.
     */
    public boolean isCourierAPP() {
        return true;
    }

    public ConfigData getConfigData() {
        return mConfigData;
    }

    public Activity getCurrentTopActivity() {
        return mCurrentTopActivity.get();
    }

    public void setCurrentTopActivity(Activity activity) {
        mCurrentTopActivity = new WeakReference<>(activity);
    }

    /**
     * The app's own preferences (named after its package).
     */
    public SharedPreferences preferences() {
        Context context = config().context;
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The Nebula H5 container's service: its plugins and open H5 pages.
     */
    public H5Service getH5Service() {
        return H5Service.getInstance();
    }

    /**
     * The app's request queue, set up on first use if the start has not done it yet.
     */
    public RequestQueue requestQueue() {
        if (RequestManager.getRequestQueueNoThrowable() == null) {
            RequestManager.init(config().context);
        }
        return RequestManager.getRequestQueue();
    }
}
