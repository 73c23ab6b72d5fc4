/*
 * Startup task that initializes the LiteOrm database manager with the app context and debug flag.
 * It then deletes every stored LocationModel row, so location records are not carried over from an
 * earlier app session.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.manager.LiteOrmManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.location.LocationModel;
import com.milavan.wireless.task.CNTask;

public class LiteOrmTask extends CNTask {

    public LiteOrmTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        LiteOrmManager.getInstance().init(service.context, service.debug);
        //打开APP 删除以前的数据
        LiteOrmManager.getInstance().deleteAll(LocationModel.class);
    }
}
