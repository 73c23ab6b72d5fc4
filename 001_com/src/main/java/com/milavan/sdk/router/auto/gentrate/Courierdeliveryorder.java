/*
 * Registers the group messaging and template pages as Weex routes under module
 * "courier-delivery-order", version "1.4.4". Every script path here ends with the query
 * bizSessionType=type_session_person, and every final argument is the text "null".
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * 宝裹侠
 */
final class Courierdeliveryorder extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		super.registerRoutes(routers);

		// The messaging keys share the bgx_ prefix, and their scripts sit under
		// baoguoxia/group-send-message/, with home, scan and purchase screens in subfolders.
		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_edit_mobile", "baoguoxia/group-send-message/add-edit-mobile.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_mobile_scan_home", "baoguoxia/group-send-message/home/yunhu.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_mobile_scan", "baoguoxia/group-send-message/scan/mobile-scan.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_mobile_scan_cp_list", "baoguoxia/group-send-message/scan/scan_cp_list.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_buy_msg", "baoguoxia/group-send-message/yunhu-buy/card-go-buy.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_buy_history", "baoguoxia/group-send-message/yunhu-buy/card-buy-history.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_group_list", "baoguoxia/group-send-message/send-history.js?bizSessionType=type_session_person", "null");

		// The two template routes keep the bgx_ prefix but load from baoguoxia/template/.
		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_template_edit", "baoguoxia/template/template-edit.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "bgx_template_list", "baoguoxia/template/template-list.js?bizSessionType=type_session_person", "null");

		// test_cache is the only key here without the bgx_ prefix; it points at a cache test
		// script and is registered the same way as the rest.
		addWeexPage("courier-products", "courier-delivery-order" , "1.4.4", "test_cache", "baoguoxia/cache/cache-test.js?bizSessionType=type_session_person", "null");

	}

}
