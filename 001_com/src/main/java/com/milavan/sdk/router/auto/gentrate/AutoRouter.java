/*
 * Builds the whole route table by handing one shared HashMap first to the superclass and then, in
 * a fixed order, to a new instance of each business-group router in this package.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * 注册所有路由
 */
public final class AutoRouter extends BaseRouter {

    @Override
    public void registerRoutes(HashMap<String, RouterModel> routers) {
        // The superclass registration runs first, with the same map that every group router below
        // receives.
        super.registerRoutes(routers);
        // Each group router is a short-lived instance, and reordering these lines changes which
        // group registers first.
        new Couriersdk().registerRoutes(routers);
		new Courierdeliveryorder().registerRoutes(routers);
		new H5().registerRoutes(routers);
		new Courierorderdetail().registerRoutes(routers);
		new Couriersdkv2().registerRoutes(routers);
		new Couriercabinet().registerRoutes(routers);
		new Bluetoothbiz().registerRoutes(routers);
		new Tmsbz().registerRoutes(routers);
		new Sendorders().registerRoutes(routers);
		new Couriertakingorders().registerRoutes(routers);
		new Delivery_platform().registerRoutes(routers);
    }
}
