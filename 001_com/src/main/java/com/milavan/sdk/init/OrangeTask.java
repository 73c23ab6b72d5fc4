/*
 * Initializes the Orange remote configuration client and keeps two runtime switches in sync with
 * it. initOrange builds an OConfig from the app key, version, environment mode and stored user
 * nick, then starts OrangeConfig. It applies the switch values once and registers a listener.
 * resetSupportMtopRefresh reads the switch namespace to set LoginManager's Mtop refresh support
 * and UpdateUtil.useOld, and it runs again whenever that namespace updates.
 */
package com.milavan.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.milavan.base.service.BgxConfigService;
import com.milavan.cs.update.UpdateUtil;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.login.LoginManager;
import com.milavan.wireless.task.CNTask;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * Orange配置中心的接入
 */
public class OrangeTask extends CNTask {

    /**
     * Namespace that holds both keys read in resetSupportMtopRefresh.
     */
    public final static String NAME_SPASE_SWITCH = "switch";

    /**
     * Key within the switch namespace, where only the string "true" enables Mtop refresh support.
     * It is also passed to registerListener as a namespace name, though the listener reacts only
     * to the switch namespace.
     */
    public static String KEY_HOME_PAGE_API_SESSION = "home_page_api_session";

    /**
     * Key within the switch namespace that selects the upgrade mode; only the value "old" sets
     * UpdateUtil.useOld.
     */
    public static String UPGRADE_MODE = "upgrade_mode";

    public OrangeTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        initOrange(service);
    }

    private void initOrange(BgxConfigService service) {
        OConfig.Builder builder = new OConfig.Builder();
        SharedPreferences sp = service.context.getSharedPreferences(service.context.getPackageName(), Context.MODE_PRIVATE);
        String userNick = sp == null ? "" : sp.getString("key_user_nick", "");
        // DAILY and PRE_ONLINE both map to Orange's PREPARE mode and ONLINE maps to its ONLINE
        // mode; any other value leaves mode at 0.
        int mode = 0;
        switch (service.evn) {
            case DAILY:
                mode = OConstant.ENV.PREPARE.getEnvMode();
                break;
            case PRE_ONLINE:
                mode = OConstant.ENV.PREPARE.getEnvMode();
                break;
            case ONLINE:
                mode = OConstant.ENV.ONLINE.getEnvMode();
                break;
        }
        // The O_ALL update mode is passed as its ordinal position in the enum.
        builder.setAppKey(service.appKey)
                .setAppVersion(service.appVersion)
                .setEnv(mode)
                .setUserId(userNick)
                .setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal());
        OrangeConfig.getInstance().init(service.context, builder.build());
        // Called right after init, so both switches are set at startup instead of waiting for the
        // first update callback.
        resetSupportMtopRefresh();
        OrangeConfig.getInstance().registerListener(new String[]{NAME_SPASE_SWITCH, KEY_HOME_PAGE_API_SESSION, UPGRADE_MODE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> args) {
                // Updates to the other two registered names leave the switches untouched.
                if (NAME_SPASE_SWITCH.equals(namespace)) {
                    resetSupportMtopRefresh();
                }
            }
        }, false);
    }

    private void resetSupportMtopRefresh() {
        // Any value other than exactly "true", including the empty default, turns refresh support
        // off.
        LoginManager.setSupportMtopRefresh("true".equals(OrangeConfig.getInstance().getConfig(NAME_SPASE_SWITCH, KEY_HOME_PAGE_API_SESSION, "")));
        String mode = OrangeConfig.getInstance().getConfig(NAME_SPASE_SWITCH, UPGRADE_MODE, "");
        // Both branches write useOld, so removing "old" from the config sets it back to false on
        // the next update.
        if (!TextUtils.isEmpty(mode) && mode.equals("old")) {
            //旧模式
            UpdateUtil.useOld = true;
        } else {
            UpdateUtil.useOld = false;
        }
    }

}
