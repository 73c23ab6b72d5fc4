/*
 * Sets up the user-track analytics library from the registered config. doTask looks the config up
 * under "ConfigService" and, if it is there, hands its application object to UTAnalytics along
 * with an adapter that answers the library's queries from that config. With no config the task
 * returns without doing anything.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class UserTrackTask extends CNTask {

    public UserTrackTask(String tag, boolean isRunInMainThread) {
        super(tag, isRunInMainThread);
    }

    private void initUsertrack() {
        final BgxConfigService bgxConfigService = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (bgxConfigService == null) {
            return;
        }
        // Each adapter method reads the config's fields at the moment the library calls it, so it
        // returns what the config holds then, not a copy taken here.
        UTAnalytics.getInstance().setAppApplicationInstance(bgxConfigService.application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return bgxConfigService.appVersion;
            }

            @Override
            public String getUTChannel() {
                return bgxConfigService.channel;
            }

            // The adapter supplies no crash listener, and isUTCrashHandlerDisable below reports
            // the crash handler as disabled.
            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Each call builds a new request signer from the config's app key.
                return new UTSecuritySDKRequestAuthentication(bgxConfigService.appKey);
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public boolean isUTLogEnable() {
                return bgxConfigService.debug;
            }
        });
    }

    @Override
    public void doTask() {
        initUsertrack();
    }
}
