/*
 * Startup task that configures the share SDK. It picks a WeChat key id by environment, attaches a
 * log callback that forwards share events to CNStatisticHelper, and passes the config to
 * ShareSingleton.init.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sharesdk.IShareLog;
import com.milavan.sharesdk.ShareConfig;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.wireless.task.CNTask;

import java.util.Map;

public class ShareTask extends CNTask {
    /**
     * Key id used for every environment other than ONLINE.
     */
    private final String KEY_ID_PRE = "YOUR_WECHAT_APP_ID_PRE";
    /**
     * Key id used only when the environment is ONLINE.
     */
    private final String KEY_ID = "YOUR_WECHAT_APP_ID";

    public ShareTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }

        ShareConfig config = new ShareConfig();
        if (service.evn == SDKEnv.ONLINE) {
            config.setWeChatKeyId(KEY_ID);
        } else {
            config.setWeChatKeyId(KEY_ID_PRE);
        }
        config.setShareLog(new IShareLog() {
            @Override
            public void hit(String action, String desc, Map<String, String> paramsMap) {
                // Without parameters the event goes through the two-argument customHit; otherwise
                // the map is passed along as well.
                if (paramsMap == null) {
                    CNStatisticHelper.customHit(action, desc);
                } else {
                    CNStatisticHelper.customHit(action, desc, paramsMap);
                }
            }
        });
        ShareSingleton.getInstance().init(config);
    }
}
