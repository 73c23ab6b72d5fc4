/*
 * Subscribes to configuration for the topic "trail_orderdispatch_up" through the CDSS class, which
 * is reached only by reflection, and turns each update into track and report intervals for
 * LiveTrackingService. sync() registers the shared static dataUpdateListener proxy and then calls
 * initTopics. When an update arrives, onUpdate takes the data string of the first row and passes
 * it to updateConfig, which parses it as JSON. convertToLocalClass makes either remote
 * UpdateInfoDO class name resolve to the local UpdateInfoDO, so the update can be handled as that
 * type.
 */
package com.milavan.wireless.transfer.locus;

import android.app.Application;
import android.content.Context;

import com.milavan.wireless.locus.config.CNConfig;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;
import com.milavan.wireless.reflection.BaseInvocationHandler;
import com.milavan.wireless.reflection.ReflectionUtil;
import com.milavan.wireless.transfer.locus.model.DataRowDO;
import com.milavan.wireless.transfer.locus.model.UpdateInfoDO;

import org.json.JSONException;
import org.json.JSONObject;

public class CDSSReflectionConfigCenter {

    private final static String TAG = CDSSReflectionConfigCenter.class.getSimpleName();

    private final static String CLS_UPDATEINFODO = "com.milavan.wireless.cdss.data.UpdateInfoDO";
    private final static String CLS_UPDATEINFODO_V2 = "com.milavan.wireless.cdss.protocol.model.UpdateInfoDO";

    private final static String CLS_CDSS_NAME = "com.milavan.wireless.cdss.CDSS";

    private final static String METHOD_ADD_DATA_UPDATE_LISTENER = "addDataUpdateListener";

    private final static String METHOD_INIT_TOPICS = "initTopics";

    private final static String CALLBACK_UPDATE = "com.milavan.wireless.cdss.DataUpdateListener";

    private final static String CONFIG_TRACK_INTERVAL = "location_track_interval";

    private final static String CONFIG_REPORT_INTERVAL = "location_report_interval";

    private final static String DEFAULT_CONFIG_KEY = "trail_default";

    public static void sync() {
        LogUtil.d(TAG, "请求配置");
        // If the proxy class or object is unavailable, registering the listener is skipped, but
        // initTopics below still runs, so nothing will reach onUpdate.
        if (dataUpdateListener.getProxyClass() == null || dataUpdateListener.getProxyObject() == null) {
            // do nothing
        } else {
            // The explicit Class array gives the parameter types so the reflective lookup matches
            // addDataUpdateListener(String, listener type), where the listener type is the proxy
            // class.
            ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, METHOD_ADD_DATA_UPDATE_LISTENER,
                    new Object[]{"trail_orderdispatch_up", dataUpdateListener.getProxyObject()},
                    new Class[]{String.class, dataUpdateListener.getProxyClass()});
        }

        ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, METHOD_INIT_TOPICS,
                new Object[]{new String[]{"trail_orderdispatch_up"}});
    }

    /**
     * Starts from the CNConfig defaults and overrides each interval only when its key is present.
     * The topic object, when present, replaces trail_default completely: with
     * {"trail_orderdispatch_up":{},"trail_default":{"location_track_interval":5}} both intervals
     * stay at the defaults. With only {"trail_default":{"location_track_interval":5}},
     * trackInterval becomes 5 and reportInterval keeps its default. A null context returns before
     * any parsing. A non-object section or a non-numeric interval throws JSONException.
     */
    private static void updateConfig(Context context, String content) throws JSONException {
        if (context == null) {
            return;
        }
        // 取得配置文件
        JSONObject totalConfigJsonObject = new JSONObject(content);
        // 轨迹定位频率
        int trackInterval = CNConfig.getDefaultTrackInterval();
        // 接口轨迹定位上报频率
        int reportInterval = CNConfig.getDefaultReportInterval();
        // This key is the same topic that sync() subscribes to.
        String cachedRemoteConfigKey = "trail_orderdispatch_up";

        if (StringUtils.isBlank(cachedRemoteConfigKey) || !totalConfigJsonObject.has(cachedRemoteConfigKey)) {
            if (totalConfigJsonObject.has(DEFAULT_CONFIG_KEY)) {
                JSONObject defaultConfigJsonObject = totalConfigJsonObject.getJSONObject(DEFAULT_CONFIG_KEY);
                if (defaultConfigJsonObject.has(CONFIG_TRACK_INTERVAL)) {
                    trackInterval = defaultConfigJsonObject.getInt(CONFIG_TRACK_INTERVAL);
                }
                if (defaultConfigJsonObject.has(CONFIG_REPORT_INTERVAL)) {
                    reportInterval = defaultConfigJsonObject.getInt(CONFIG_REPORT_INTERVAL);
                }
            }
        } else {
            JSONObject configJsonObject = totalConfigJsonObject.getJSONObject(cachedRemoteConfigKey);
            if (configJsonObject.has(CONFIG_TRACK_INTERVAL)) {
                trackInterval = configJsonObject.getInt(CONFIG_TRACK_INTERVAL);
            }
            if (configJsonObject.has(CONFIG_REPORT_INTERVAL)) {
                reportInterval = configJsonObject.getInt(CONFIG_REPORT_INTERVAL);
            }
        }

        // Both intervals are always passed, even when neither was overridden.
        LiveTrackingService.updateConfig(context, trackInterval, reportInterval);
    }

    // region DataUpdateListener
    private static BaseInvocationHandler dataUpdateListener = new BaseInvocationHandler(CALLBACK_UPDATE) {
        // Returns the local UpdateInfoDO for either remote class name, compared
        // case-insensitively. Every other class, and null, is handled by the base implementation.
        @Override
        protected Class<?> convertToLocalClass(Class<?> remoteClass) {
            if (remoteClass == null) {
                return super.convertToLocalClass(remoteClass);
            }
            if (CLS_UPDATEINFODO.equalsIgnoreCase(remoteClass.getName())) {
                return UpdateInfoDO.class;
            } else if (CLS_UPDATEINFODO_V2.equalsIgnoreCase(remoteClass.getName())) {
                return UpdateInfoDO.class;
            }
            return super.convertToLocalClass(remoteClass);
        }

        // Receives a synced update for the topic. Only the first row of childList is read; any
        // later rows are ignored.
        public void onUpdate(String topic, final UpdateInfoDO updateInfoDO) {
            if (updateInfoDO == null) {
                LogUtil.e(TAG, "配置同步异常,updateInfoDO为空");
                return;
            }
            // A null list and an empty list are rejected the same way, before get(0) could fail.
            if (updateInfoDO.getChildList() == null || updateInfoDO.getChildList().size() == 0) {
                LogUtil.e(TAG, "配置同步异常,updateInfoDO.getChildList()为空");
                return;
            }

            DataRowDO dataRowDO = updateInfoDO.getChildList().get(0);
            if (dataRowDO == null || StringUtils.isBlank(dataRowDO.data)) {
                LogUtil.e(TAG, "配置同步异常,data为空");
                return;
            }
            // If the application is null, updateConfig returns without applying anything, but the
            // success line is still logged.
            Application application = ApplicationUtil.getApplication();
            try {
                CDSSReflectionConfigCenter.updateConfig(application, dataRowDO.data);
                LogUtil.d(TAG, "配置成功");
            } catch (JSONException e) {
                LogUtil.e(TAG, "配置同步异常,json解析错误");
            }
        }
    };
    // endregion DataUpdateListener
}
