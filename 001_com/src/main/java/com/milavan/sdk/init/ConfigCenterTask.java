/*
 * Startup task, always run on the main thread, that hands configuration-center setup to
 * ConfigManager.initConfigCenter.
 */
package com.milavan.sdk.init;

import com.milavan.sdk.user.ConfigManager;
import com.milavan.wireless.task.CNTask;

public class ConfigCenterTask extends CNTask {

    public ConfigCenterTask(String name) {
        super(name, true);
    }

    @Override
    public void doTask() {
        ConfigManager.initConfigCenter();
    }
}
