/*
 * Startup task that initializes OctansInitManager and installs a location intercept listener on
 * Locus. On each location callback the listener reads today's step count from Sports. When the
 * count is zero or more, it adds the count as a "step" entry to the location's extend params.
 * Every callback of the listener returns false.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.push.OctansInitManager;
import com.milavan.sportsdk.Sports;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.task.CNTask;

public class OctanssTask extends CNTask {

    public OctanssTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        OctansInitManager.getInstance(service.context).init();
        //地理位置+步数
        Locus.setOnLocationInterceptListener(new LocationInterceptListener() {

            @Override
            public boolean onBindUserError() {
                return false;
            }

            @Override
            public boolean onLocationChangedWithParams(SimpleLocation simpleLocation, LocationInterceptParams locationInterceptParams) {

                // The extend params may be null, in which case the location passes on without a
                // step count.
                ExtendParams extendParams = locationInterceptParams.getExtendParams();

                if (extendParams != null) {

                    //添加运动步数
                    int step = Sports.getInstance().getTodayStepSync();
                    // The step count is fetched synchronously inside the callback. A negative
                    // result counts as no reading, so -1 adds nothing, while 0 is still reported
                    // as "0".
                    if (step >= 0) {
                        extendParams.addParams("step", String.valueOf(step));
                        locationInterceptParams.setExtendParams(extendParams);
                    }

                }
                return false;
            }

            @Override
            public boolean onReportError(String errorCode, String errorMsg) {
                return false;
            }
        });
    }

}
