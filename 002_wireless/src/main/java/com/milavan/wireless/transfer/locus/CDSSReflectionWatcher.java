/*
 * Sends location uploads through the CDSS class, which is reached only by reflection, as an
 * ITransferWatcher. init registers the upload topic as a no-login topic and may schedule a config
 * sync. notifyUpload requires a non-blank user id, which is read from a static field of
 * CDSSContext. Without one, it publishes a failed notification status and reports a bind-user
 * error. Otherwise it attaches the reflectionChannelListener proxy and issues the request. The
 * proxy's onSuccess and onFail forward to the callback set through setCallback, so that callback
 * should be set before uploading.
 */
package com.milavan.wireless.transfer.locus;

import android.os.Handler;

import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.transfer.ITransferCallback;
import com.milavan.wireless.locus.transfer.ITransferWatcher;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;
import com.milavan.wireless.reflection.BaseInvocationHandler;
import com.milavan.wireless.reflection.ReflectionUtil;

public class CDSSReflectionWatcher implements ITransferWatcher {

    private static final String TAG = CDSSReflectionWatcher.class.getSimpleName();

    private ITransferCallback callback;

    private final static String CLS_CDSS_NAME = "com.milavan.wireless.cdss.CDSS";

    private final static String CLS_CDSSCONTEXT_NAME = "com.milavan.wireless.cdss.CDSSContext";

    private final static String CALLBACK_UPDATE = "com.milavan.wireless.cdss.core.listener.ChannelResponseListener";

    /**
     * The topic is registered without a login, so it exists before any user is bound. The
     * no-argument Handler uses the calling thread's Looper, so init must run on a thread that has
     * one.
     */
    @Override
    public void init() {
        ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "registerNoLoginTopics",
                new Object[]{new String[]{"trail_orderdispatch_up"}});

        LocusParams params = LocusConfig.getInitParams(ApplicationUtil.getApplication());
        // Only when server config is enabled: CDSSReflectionConfigCenter.sync() runs once, 10 000
        // ms later, on this thread's Looper.
        if (params.isUserServerConfig()) {
            // 10s 后拉一次数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CDSSReflectionConfigCenter.sync();
                }
            }, 10 * 1000);
        }
    }

    @Override
    public void notifyUpload(String topic, String locations, String requestId) {
        // Each getUserId call does a fresh reflective read, so the value logged here and the value
        // checked below come from separate lookups.
        LogUtil.d(TAG, "notifyUpload:" + "userid:" + getUserId() + locations);

        // getUserId returns "" when the field cannot be read or is null, so a failed lookup counts
        // as no bound user.
        if (StringUtils.isBlank(getUserId())) {
            LogUtil.d(TAG, "CDSS没有绑定的用户,跳过此次上报");
            // The notification status is updated only when an Application is available; the
            // listener callback below does not depend on it.
            if (ApplicationUtil.getApplication() != null) {
                NotifyStatusMessage message = new NotifyStatusMessage();
                message.setReportInit(true);
                message.setReportStatus(false);
                message.setReportTime(System.currentTimeMillis());
                message.setReportError("未绑定用户");

                LiveTrackingService.updateNotificationMessage(ApplicationUtil.getApplication(), message);
            }
            if (Locus.getOnLocationInterceptListener() != null) {
                Locus.getOnLocationInterceptListener().onBindUserError();
            }
            return;
        }

        // If the proxy is unavailable, nothing is sent and neither callback method is ever invoked
        // for this upload.
        if (reflectionChannelListener.getProxyClass() == null || reflectionChannelListener.getProxyObject() == null) {
            // do nothing
        } else {
            // The response listener is attached for the topic before the request is sent, so the
            // result of the request can be delivered to it.
            ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "addChannelResponseListener", new Object[]{topic, reflectionChannelListener.getProxyObject()},
                    new Class[]{String.class, reflectionChannelListener.getProxyClass()});

            ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "request", new Object[]{topic, locations, requestId});
        }
    }

    @Override
    public String getUserId() {
        // A missing class or field, or a null value, becomes "". A non-String value would fail at
        // the cast.
        ReflectionUtil.Result result = ReflectionUtil.getStaticFieldValue(CLS_CDSSCONTEXT_NAME, "userId");
        if (!result.isSuccess() || result.getObjResult() == null) {
            return "";
        } else {
            return (String) result.getObjResult();
        }
    }

    @Override
    public boolean isValid() {
        // Validity means only that the CDSS class can be loaded; it says nothing about user
        // binding.
        ReflectionUtil.Result result = ReflectionUtil.getClassByName(CLS_CDSS_NAME);
        return result.isSuccess();
    }

    @Override
    public void setCallback(ITransferCallback callback) {
        this.callback = callback;
    }

    @Override
    public ITransferCallback getCallback() {
        return callback;
    }

    // region ChannelResponseListener

    public BaseInvocationHandler reflectionChannelListener = new BaseInvocationHandler(CALLBACK_UPDATE) {

        // Forwards the result to the current callback. With no callback set, the result is only
        // logged.
        public void onSuccess(String topic, String id, String uploadId) {
            LogUtil.d(TAG, "notifyUpload:success:" + topic + "_" + id + "_" + uploadId);

            if (getCallback() == null) {
                return;
            }

            getCallback().onSuccess(topic, id, uploadId);
        }

        // Forwards the failure and its ex text to the current callback, or only logs it if there
        // is none.
        public void onFail(String topic, String id, String uploadId, String ex) {
            LogUtil.d(TAG, "notifyUpload:fail:" + topic + "_" + id + "_" + uploadId + "_" + ex);

            if (getCallback() == null) {
                return;
            }

            getCallback().onFail(topic, id, uploadId, ex);
        }

    };

    // endregion ChannelResponseListener
}
