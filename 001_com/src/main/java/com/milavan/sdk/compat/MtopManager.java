/*
 * Sets up two network libraries for a chosen SDKEnv. initArupload gives the uploader its context,
 * a per-environment app key entry and a dependency bundle of environment, log and statistics
 * implementations. initMtop configures Mtop logging and key indexes, then switches the named Mtop
 * instance to the matching environment mode. Both map DAILY, PRE_ONLINE and ONLINE. Any other env
 * keeps the defaults: uploader index 0 with no key entry, and no mode switch for Mtop.
 */
package com.milavan.sdk.compat;

import android.content.Context;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.common.util.Log;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.uploader.portal.UploaderLogImpl;
import com.uploader.portal.UploaderStatisticsImpl;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopManager {
    private static final String TAG = "MtopManager";

    public static void initArupload(Context context, SDKEnv sdkEnv, boolean enableTLog) {
        // uploader environment index: 0 online, 1 pre, 2 daily
        int environment = 0;
        // The context is set before any key element or dependency is registered.
        UploaderGlobal.setContext(context);
        // Maps env to the uploader index: DAILY gives 2 and PRE_ONLINE gives 1. ONLINE keeps the
        // initial 0 and only registers its key element.
        if (sdkEnv == SDKEnv.DAILY) {
            Log.d(TAG, "UploaderGlobal use Daily env");
            environment = 2;
            UploaderGlobal.putElement(2, "DAILY_APP_KEY_PLACEHOLDER");
        } else if (sdkEnv == SDKEnv.PRE_ONLINE) {
            Log.d(TAG, "UploaderGlobal use Pre env");
            environment = 1;
            UploaderGlobal.putElement(1, "ONLINE_APP_KEY_PLACEHOLDER");
        } else if (sdkEnv == SDKEnv.ONLINE) {
            Log.d(TAG, "UploaderGlobal use Online env");
            UploaderGlobal.putElement(0, "ONLINE_APP_KEY_PLACEHOLDER");
        }
        // Built after the if chain because it needs the index chosen there. The dependency
        // registered last bundles it with the log and statistics implementations.
        UploaderEnvironmentImpl2 uploaderEnvironmentImpl = new UploaderEnvironmentImpl2(context);
        uploaderEnvironmentImpl.setEnvironment(environment);
        UploaderLogImpl uploaderLogImpl = new UploaderLogImpl();
        uploaderLogImpl.setEnableTLog(enableTLog);
        uploaderLogImpl.enable(29);
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context, uploaderEnvironmentImpl, uploaderLogImpl, new UploaderStatisticsImpl()));
    }

    public static void initMtop(Context context, SDKEnv sdkEnv, boolean printLog, int onlineKeyIndex, int testKeyIndex) {
        // Logging is configured before the instance is obtained: TLog is always off, and console
        // printing follows printLog.
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(printLog);
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        // Registers which stored app key indexes Mtop uses online and in test. This happens before
        // the instance is obtained on the next line.
        MtopSetting.setAppKeyIndex(onlineKeyIndex, testKeyIndex);
        // Obtains the Mtop instance under the fixed id "tbrpsdk_android". The branches below map
        // DAILY to TEST, PRE_ONLINE to PREPARE and ONLINE to ONLINE.
        Mtop instance = Mtop.instance(context, "tbrpsdk_android");
        if (sdkEnv == SDKEnv.DAILY) {
            Log.d(TAG, "Mtop use Daily env");
            instance.switchEnvMode(EnvModeEnum.TEST);
        } else if (sdkEnv == SDKEnv.PRE_ONLINE) {
            Log.d(TAG, "Mtop use Pre env");
            instance.switchEnvMode(EnvModeEnum.PREPARE);
        } else if (sdkEnv == SDKEnv.ONLINE) {
            Log.d(TAG, "Mtop use Online env");
            instance.switchEnvMode(EnvModeEnum.ONLINE);
        }
    }
}
