/*
 * Registers the parcel-cabinet pages as Weex routes under module "courier-cabinet" at version
 * "1.1.44". The pages cover payment and withholding, login, reservation with its loading, success
 * and failure screens, search, posting records and the help phone page. Route keys come in two
 * styles: short underscore names, and slash paths that copy the script path. A slash key is not
 * the same string as its script path, which keeps the ".js" suffix and sometimes a query. Every
 * final argument is the text "null".
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * 驿自提业务组
 */
final class Couriercabinet extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		super.registerRoutes(routers);

		// The payment flow comes first: a pending-payment page, withholding setup and the page
		// shown after a debt is paid, all in cabinet/alipay/.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "pending_payment", "cabinet/alipay/pending-payment.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "alipay_withhold", "cabinet/alipay/alipay-withhold.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_debt_pay_success", "cabinet/alipay/debt-pay-success.js", "null");

		// The bizSessionType=type_session_person query travels inside the script path string; none
		// of the login routes that follow carry it.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_home", "cabinet/cabinet-home/cabinet-home.js?bizSessionType=type_session_person", "null");

		// This key is the script path minus ".js", unlike the underscore keys on either side of
		// it.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/cabinet-login/qrcode-login", "cabinet/cabinet-login/qrcode-login.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_scan_login", "cabinet/cabinet-login/scan-login.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_login", "cabinet/cabinet-login/cabinet-login.js", "null");

		// The reservation flow has separate keys for the form, a loading page, success, failure
		// and pay success; the success and failure scripts sit one level deeper, in pages/.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_reserve", "cabinet/cabinet-reserve/cabinet-reserve.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_reserve_loading", "cabinet/cabinet-reserve/reserve-loading.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_reserve_success", "cabinet/cabinet-reserve/pages/reserve-success.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_reserve_fail", "cabinet/cabinet-reserve/pages/reserve-fail.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_pay_success", "cabinet/cabinet-reserve/pay-success.js", "null");

		// These two search routes live in cabinet-search/ and use underscore keys, unlike the
		// cabinet-package-search/ routes further down, which use slash keys.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_search", "cabinet/cabinet-search/cabinet-search.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet_search_result", "cabinet/cabinet-search/search-result.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "my_reserve_list", "cabinet/my-reserve/reserve-list.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "reserve_history_list", "cabinet/my-reserve/history-list.js", "null");

		// The post-records routes use slash keys, and every one except post-search carries the
		// bizSessionType query in its script path.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/post-records", "cabinet/post-records/post-records.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/post-search", "cabinet/post-records/post-search.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/edit-phone", "cabinet/post-records/edit-phone.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/view-monitor", "cabinet/post-records/view-monitor.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/commit-reason", "cabinet/post-records/commit-reason.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/submit-result", "cabinet/post-records/submit-result.js?bizSessionType=type_session_person", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/post-records/view-video", "cabinet/post-records/view-video.js?bizSessionType=type_session_person", "null");

		// Of the three package-search routes, only search-result-package carries the
		// bizSessionType query.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/cabinet-package-search/search", "cabinet/cabinet-package-search/search.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/cabinet-package-search/search-result-gui", "cabinet/cabinet-package-search/search-result-gui.js", "null");

		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/cabinet-package-search/search-result-package", "cabinet/cabinet-package-search/search-result-package.js?bizSessionType=type_session_person", "null");

		// The help phone page closes the list, with the same group, module and version strings as
		// every other call here.
		addWeexPage("courier-products", "courier-cabinet" , "1.1.44", "cabinet/help-service/service-phone", "cabinet/help-service/service-phone.js", "null");

	}

}
