package com.milavan.wireless.bridge.service.launcher;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.bridge.service.user.IUserService;
import com.milavan.wireless.bridge.service.user.LoginExtra;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.behavior.InterceptBehavior;

/**
 * The gate of the bridged bundle's pages (paths under /sto/): without a logged-in courier the
 * route is stopped and the login opens; once logged in the route is made again. The login
 * redirect itself is let through.
 */
public class StoGlobalInterceptBehavior extends InterceptBehavior {

    static final String STO_PATH = "/sto/";
    static final String LOGIN_REDIRECT = "/sto/login_redirect";

    @Override
    public boolean onIntercept(Postcard postcard) {
        String path = postcard.getPath();
        if (path == null || !path.startsWith(STO_PATH) || LOGIN_REDIRECT.equals(path)) {
            return false;
        }
        IUserService userService = ServiceContainer.getInstance().getService(IUserService.class);
        if (userService == null || userService.isLogin()) {
            return false;
        }
        final String target = postcard.getUri() != null ? postcard.getUri().toString() : null;
        LoginExtra extra = new LoginExtra();
        extra.mLoginSuccessTask = new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    Router.getInstance().buildUrl(target).route();
                }
            }
        };
        userService.manualLogin(extra);
        return true;
    }
}
