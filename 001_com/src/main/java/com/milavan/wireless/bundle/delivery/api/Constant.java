package com.milavan.wireless.bundle.delivery.api;

import android.content.Context;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.R;

/**
 * Per-environment endpoints and app credentials of the courier back end. The environment is the
 * int handed to DeliveryIniter.init; its values follow the order of SDKEnv (daily, pre-online,
 * online). The server address itself is a setting, the resource string delivery_server_host.
 */
public class Constant {

    public static final int ENV_DAILY = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_ONLINE = 2;

    public static int sEnv = ENV_ONLINE;

    // Indexed by env: daily, pre-online, online.
    private static final String[] GATEWAY_APP_ID = {"gw-daily", "gw-pre", "gw-online"};
    private static final String[] GATEWAY_APP_SECRET = {"gw-daily-secret", "gw-pre-secret", "gw-online-secret"};
    private static final String[] APPSYS_APP_ID = {"appsys-daily", "appsys-pre", "appsys-online"};
    private static final String[] APPSYS_APP_SECRET = {"appsys-daily-secret", "appsys-pre-secret", "appsys-online-secret"};
    private static final String[] SCAN_APP_ID = {"scan-daily", "scan-pre", "scan-online"};
    private static final String[] SCAN_APP_SECRET = {"scan-daily-secret", "scan-pre-secret", "scan-online-secret"};
    private static final String[] TRACK_APP_ID = {"track-daily", "track-pre", "track-online"};
    private static final String[] TRACK_APP_SECRET = {"track-daily-secret", "track-pre-secret", "track-online-secret"};

    private static final String PDA_CODE = "DELIVERY_APP";

    private static String byEnv(String[] values) {
        return sEnv >= 0 && sEnv < values.length ? values[sEnv] : values[ENV_ONLINE];
    }

    /**
     * The server address from the setting; all hosts share it, their paths do not collide.
     */
    private static String host() {
        Context context = DeliveryIniter.getContext();
        return context == null ? "" : context.getString(R.string.delivery_server_host);
    }

    public static String getGatewayHost() {
        return host();
    }

    public static String getGatewayAppId() {
        return byEnv(GATEWAY_APP_ID);
    }

    public static String getGatewayAppSecret() {
        return byEnv(GATEWAY_APP_SECRET);
    }

    public static String getAppsysHost() {
        return host();
    }

    public static String getAppsysAppId() {
        return byEnv(APPSYS_APP_ID);
    }

    public static String getAppsysAppSecret() {
        return byEnv(APPSYS_APP_SECRET);
    }

    public static String getScanHost() {
        return host();
    }

    public static String getScanAppId() {
        return byEnv(SCAN_APP_ID);
    }

    public static String getScanAppSecret() {
        return byEnv(SCAN_APP_SECRET);
    }

    public static String getTrackHost() {
        return host();
    }

    public static String getTrackAppId() {
        return byEnv(TRACK_APP_ID);
    }

    public static String getTrackAppSecret() {
        return byEnv(TRACK_APP_SECRET);
    }

    /**
     * The MTOP gateway that MAPI calls.
     */
    public static String getMtopHost() {
        return host();
    }

    public static String getPdaCode() {
        return PDA_CODE;
    }

    /**
     * Scan types as the track service names them. Normal ones are steps of a waybill still on its
     * way (it may be signed next); abnormal ones are problem states; a signed waybill is neither.
     */
    public static class TRACK_SCAN_TYPE {
        private static final String[] NORMAL = {"收件", "发件", "到件", "派件"};
        private static final String[] ABNORMAL = {"问题件", "留仓件", "退回件"};

        public static boolean isNormalType(String scanType) {
            return contains(NORMAL, scanType);
        }

        public static boolean isAbnormalType(String scanType) {
            return contains(ABNORMAL, scanType);
        }

        private static boolean contains(String[] types, String scanType) {
            for (String type : types) {
                if (type.equals(scanType)) {
                    return true;
                }
            }
            return false;
        }
    }
}
