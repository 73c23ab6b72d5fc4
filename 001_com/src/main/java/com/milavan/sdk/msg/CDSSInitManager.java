package com.milavan.sdk.msg;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.helper.SmsTemplateCacheHelper;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.DataUpdateListener;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.core.listener.ChannelResponseListener;
import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;
import com.milavan.wireless.cdss.utils.CDSSLogger;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.User;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.config.TrackingConfig;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;

/**
 * Sets CDSS up for the app: context, environment, group (the app's channel), the stored topics,
 * the app's topics, the foreground state (from started activities) and the bound user (the
 * logged-in courier, followed through login and logout).
 */
public class CDSSInitManager {
    private static CDSSInitManager sInstance;

    private final Context mContext;
    private boolean mInit;
    private volatile boolean mUnbindOnTrackAnswer;

    private final ChannelResponseListener mTrackAnswerListener = new ChannelResponseListener() {
        @Override
        public void onSuccess(String topic, String requestId, String uploadId) {
            unbindAfterTrackAnswer();
        }

        @Override
        public void onFail(String topic, String errorCode, String requestId, String errorMsg) {
            unbindAfterTrackAnswer();
        }
    };

    private CDSSInitManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * One manager per application (a new Application object is a new start).
     */
    public static synchronized CDSSInitManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CDSSInitManager(context);
        }
        return sInstance;
    }

    public synchronized void init(SDKEnv env, String appVersion, String channel) {
        if (mInit) {
            return;
        }
        mInit = true;
        CDSSContext.appContext = mContext;
        CDSSContext.env = env == null ? null : env.name();
        CDSSContext.appVersion = appVersion;
        CDSSContext.group = channel;
        TopicManager.getInstance().init();
        if (appVersion != null && !appVersion.equals(TopicManager.getInstance().getAppVersion())) {
            CDSSLogger.i("INIT", "app version {} (was {})", appVersion, TopicManager.getInstance().getAppVersion());
            TopicManager.getInstance().saveAppVersion(appVersion);
        }
        // The app is in the foreground while one of its activities is started.
        AppLifecycleManager.getInstance().registerAppListener(new AppLifecycleManager.AppStateChangedListener() {
            @Override
            public void onAppInForeground() {
                CDSS.setForeground(true);
            }

            @Override
            public void onAppInBackground() {
                CDSS.setForeground(false);
            }
        });
        DeliveryUserCenter.getInstance().addLoginStateListener(new DeliveryUserCenter.LoginStateListener() {
            // The sync follows the login; its failures stay out of the login flow.
            @Override
            public void onLoginSuccess() {
                mUnbindOnTrackAnswer = false;
                try {
                    CDSS.bindUser(currentUser());
                } catch (RuntimeException e) {
                    CDSSLogger.e("INIT", "bind user failed", e);
                }
            }

            // Tracking stops at logout too (OctansInitManager) and reports its stop event as this
            // user: while it runs, the user is unbound once the track topic's upload is answered.
            @Override
            public void onLogoutSuccess() {
                if (TrackingConfig.isTracking(mContext)) {
                    mUnbindOnTrackAnswer = true;
                    CDSS.addChannelResponseListener(LocusConfig.getTopic(mContext), mTrackAnswerListener);
                } else {
                    CDSS.unbindUser();
                }
            }
        });
        // The template rows that arrive are the template list the SMS pages offer.
        CDSS.addDataUpdateListener(DoradoTopic.MSG_TEMPLATE, new DataUpdateListener() {
            @Override
            public void onUpdate(String topic, UpdateInfoDO updateInfo) {
                SmsTemplateCacheHelper.instance().saveTemplateListInfo();
            }
        });
        String user = currentUser();
        CDSSContext.userId = TextUtils.isEmpty(user) ? null : user;
        CDSS.registerTopics(DoradoTopic.topics());
        if (!TextUtils.isEmpty(user)) {
            CDSS.bindUser(user);
        }
    }

    private void unbindAfterTrackAnswer() {
        if (mUnbindOnTrackAnswer) {
            mUnbindOnTrackAnswer = false;
            CDSS.unbindUser();
        }
    }

    private static String currentUser() {
        IAccountService account = CourierSDK.instance().accountService();
        User user = account == null ? null : account.userInfo();
        return user == null ? null : user.getUserId();
    }
}
