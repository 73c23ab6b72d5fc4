/*
 * Registers two order-detail Weex routes under module "courier-orderdetail", version
 * "6.0.04101556", both with scripts at the module root.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * 订单详情组
 */
final class Courierorderdetail extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		super.registerRoutes(routers);

		addWeexPage("courier-products", "courier-orderdetail" , "6.0.04101556", "taking_order_detail", "order-details.js", "null");

		// Unlike the entry above, this one passes the module version instead of the text "null".
		addWeexPage("courier-products", "courier-orderdetail" , "6.0.04101556", "taking_cabinet_reject", "taking-reason.js", "6.0.04101556");

	}

}
