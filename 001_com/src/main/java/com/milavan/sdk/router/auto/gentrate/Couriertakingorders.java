/*
 * Registers three order-list pages under module "courier-taking-orders", version "0.6.20190110",
 * two through addWeexPage and one through addLegoxPage.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

final class Couriertakingorders extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		super.registerRoutes(routers);

		addWeexPage("courier-products", "courier-taking-orders" , "0.6.20190110", "tab_curisor_task", "order/my-order-list/taking-order-list.js", "0.6.20190110");

		addWeexPage("courier-products", "courier-taking-orders" , "0.6.20190110", "yz_home", "order/my-order-list/tab-order-list.js", "0.0.2");

		// search_page is the one Legox route here, yet its script sits beside the two Weex list
		// scripts in order/my-order-list/.
		addLegoxPage("courier-products", "courier-taking-orders" , "0.6.20190110", "search_page", "order/my-order-list/search-order-list.js", "0.0.3");

	}

}
