/*
 * Registers three handover-list pages under module "delivery_platform", all through addLegoxPage:
 * scanning, item editing and print preview. The module name uses an underscore, unlike the
 * hyphenated module names elsewhere.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

final class Delivery_platform extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		super.registerRoutes(routers);

		// Each entry repeats the module version "1.0.0" as its final argument and carries
		// bizSessionType=type_session_person in its script path.
		addLegoxPage("courier-products", "delivery_platform" , "1.0.0", "handover_list_scan", "biz/handover_list/scan/handover-scan.js?bizSessionType=type_session_person", "1.0.0");

		addLegoxPage("courier-products", "delivery_platform" , "1.0.0", "handover_list_scan_edit", "biz/handover_list/scan/item-edit-page.js?bizSessionType=type_session_person", "1.0.0");

		addLegoxPage("courier-products", "delivery_platform" , "1.0.0", "handover_print_preview", "biz/handover_list/print/preview_handover_print.js?bizSessionType=type_session_person", "1.0.0");

	}

}
