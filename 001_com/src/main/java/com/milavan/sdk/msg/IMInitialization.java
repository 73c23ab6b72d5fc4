package com.milavan.sdk.msg;

import android.content.Context;
import android.util.Log;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.messagecenter.R;
import com.milavan.sdk.CourierSDK;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.adapter.impl.img.ImageLoaderAdapter;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.User;
import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.IEngineCallback;
import com.milavan.wireless.im.IMConfig;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;
import com.milavan.wireless.im.util.BroadcastService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Starts the IM engine for the app: the IM server of the settings, the app's statistics module and
 * broadcasts, then logs the engine in for the logged-in courier (now, and again at each login;
 * out at logout). initImageLoader registers the image adapter the IM screens load pictures with.
 */
public class IMInitialization {

    private static final String TAG = "IMInitialization";

    public static WeakReference<Context> sWeakContext;

    private static boolean sLoginFollowed;

    public static void initIMEngine(Context context, SDKEnv env, String channel, StatisticsModuleCreator statistics) {
        sWeakContext = new WeakReference<>(context.getApplicationContext());
        IMConfig config = new IMConfig();
        config.serverHost = context.getString(R.string.im_server_host);
        config.appCode = context.getString(R.string.im_app_code);
        config.env = env == null ? null : env.name();
        config.channel = channel;
        config.statisticsModuleCreator = statistics;
        config.broadcastCreator = new BroadcastService(context.getApplicationContext());
        IMServiceEngine.getInstance().init(context, config);
        synchronized (IMInitialization.class) {
            if (!sLoginFollowed) {
                sLoginFollowed = true;
                DeliveryUserCenter.getInstance().addLoginStateListener(new DeliveryUserCenter.LoginStateListener() {
                    @Override
                    public void onLoginSuccess() {
                        Coordinator.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                loginCourier();
                            }
                        });
                    }

                    @Override
                    public void onLogoutSuccess() {
                        IMServiceEngine.getInstance().logout(null);
                    }
                });
            }
        }
        loginCourier();
    }

    /** Logs the engine in for the logged-in courier, if one is; the call blocks. */
    private static void loginCourier() {
        IAccountService account = CourierSDK.instance().accountService();
        User user = account == null ? null : account.userInfo();
        if (user == null || user.getUserId() == null) {
            return;
        }
        Contact me = new Contact();
        try {
            me.setCnUserId(Long.valueOf(user.getUserId()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "courier id is not a number: " + user.getUserId());
            return;
        }
        me.setName(user.getName());
        me.setNick(user.getName());
        me.setMobile(user.getPhone());
        IMServiceEngine.getInstance().login(me, new IEngineCallback() {
            @Override
            public void onInfo(int code) {
                Log.i(TAG, "IM engine logged in");
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "IM engine login failed: " + message);
            }
        });
    }

    public static void initImageLoader(Context context) {
        ImageLoaderAdapter adapter = new ImageLoaderAdapter();
        adapter.init(context.getApplicationContext(), new HashMap<String, Object>());
        AdapterManager.getInstance().registerAdapter(IImageAdapter.class, adapter);
    }
}
