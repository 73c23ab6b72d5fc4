package com.milavan.wireless.bundle.delivery.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.InterceptBehavior;

@BehaveMeta(priority = SchemeUrlConstants.PRIORITY_GLOBAL_INTERCEPT)
public class GlobalIntercept extends InterceptBehavior {
    @Override
    public boolean onIntercept(Postcard postcard) {
        // Login is demanded only when the target route carries the need-login flag and the user is
        // not already logged in.
        boolean needLogin = ExtraHelper.extraNeedLogin(postcard.getExtra()) &&
                !DeliveryUserCenter.getInstance().isLogin();
        if (needLogin){
            // The login page gets the full URI of the blocked route (null if none); returning
            // true stops the original navigation.
            RouterHelper.goDeliveryLogin(postcard.getUri() != null ? postcard.getUri().toString() : null);
            return true;
        }
        return false;
    }
}
