/*
 * Registers the base module's pages under module "courier-sdk", version "6.23.10181500": wallet
 * and bills, order taking, the personal center, Bluetooth printing, store orders, accounts and a
 * parallel new-system set. Most entries use addWeexPage; the five order-taking tab entries and
 * choose-cp-account use addWeexSinglePage. Unlike the other groups, every call ends with its own
 * version string rather than "null". Those strings vary in form, from three short parts such as
 * "5.8.0" to a twelve-digit third part.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * sdk-基础包
 */
final class Couriersdk extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		super.registerRoutes(routers);

		// The final strings are plain text, so ordering them as text misleads: "6.16.06261700"
		// sorts before "6.9.01231800" even though its second segment, 16, is larger than 9, and a
		// numeric order needs a segment-by-segment compare.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet_bill", "profile/wallet/wallet-bill.js", "6.0.0");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "appoint_deliver_detail", "profile/wallet/value-added-service-detail.js", "2.2.0");

		// my_wallet and all the wallet2 bill and station pages carry
		// bizSessionType=type_session_person in the path; draw_money, from the same wallet2
		// folder, does not.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "my_wallet", "profile/wallet2/my-wallet.js?bizSessionType=type_session_person", "6.16.09041624");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "draw_money", "profile/wallet2/my-wallet-withdraw.js", "6.14.05191300");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet2-bill", "profile/wallet2/bill/bill.js?bizSessionType=type_session_person", "5.8.0");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet2-bill-detail", "profile/wallet2/bill/bill-detail.js?bizSessionType=type_session_person", "6.11.03121200");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet2-date-picker", "profile/wallet2/bill/date-picker.js?bizSessionType=type_session_person", "5.8.0");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet_station_bill_month", "profile/wallet2/station/station-bill.js?bizSessionType=type_session_person", "6.9.01231800");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet_station_bill_day", "profile/wallet2/station/station-day-bill.js?bizSessionType=type_session_person", "6.9.01231800");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "wallet2-month-picker", "profile/wallet2/bill/month-picker.js?bizSessionType=type_session_person", "5.8.0");

		// These five tab routes all load taking-order/taking-entry.js and differ only in the
		// query. taking_home has none, the grab list adds tab=takingorderlist, the order list adds
		// tab=myorderlist, and the two filtered lists add page=uncompleted or page=completed to
		// that. All five end with "6.3.08081130".
		addWeexSinglePage("courier-products", "courier-sdk" , "6.23.10181500", "taking_home", "taking-order/taking-entry.js", "6.3.08081130");

		addWeexSinglePage("courier-products", "courier-sdk" , "6.23.10181500", "taking_order_grab_list", "taking-order/taking-entry.js?tab=takingorderlist", "6.3.08081130");

		addWeexSinglePage("courier-products", "courier-sdk" , "6.23.10181500", "taking_order_list", "taking-order/taking-entry.js?tab=myorderlist", "6.3.08081130");

		addWeexSinglePage("courier-products", "courier-sdk" , "6.23.10181500", "taking_order_uncompleted_list", "taking-order/taking-entry.js?tab=myorderlist&page=uncompleted", "6.3.08081130");

		addWeexSinglePage("courier-products", "courier-sdk" , "6.23.10181500", "taking_order_completed_list", "taking-order/taking-entry.js?tab=myorderlist&page=completed", "6.3.08081130");

		// The remaining order-taking pages go back to addWeexPage, each with its own final string.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_scan_view", "taking-order/order-fee/order-scan-tracking-no.js", "6.2.06181615");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_send_mailno", "taking-order/submit-mail-number/submit-mail-number.js", "6.6.10250000");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_preview_waybill", "taking-order/submit-mail-number/ble-print-waybill.js", "6.23.10151800");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "personal_info_weex", "profile/personal/taking-personal-page.js", "6.6.11250002");

		// personal_center and tab_my are two keys with the same script and final string, so a
		// change to person-center.js affects both routes.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "personal_center", "profile/person-center/person-center.js", "6.16.06261700");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "tab_my", "profile/person-center/person-center.js", "6.16.06261700");

		// These Bluetooth print routes point at taking-order/bluetooth/. Their ns_-prefixed
		// counterparts further down point at new-system/bluetooth/ and are registered as separate
		// keys.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_select_printer", "taking-order/bluetooth/bluetooth-devices-list.js", "5.5.20180411");

		// The softInput=resize query is part of the script path string, as it is in ns_voice_input
		// below.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "voice_input", "taking-order/bluetooth/voice-edit-info.js?softInput=resize", "6.0.04231900");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_print_mailno", "taking-order/bluetooth/print-mailno.js", "6.23.10151800");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "order-sop-detail", "sop/order-sop-detail.js", "6.0.0");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "bind_deliver_manager", "profile/deliver-manager/bind-deliver-manager.js", "2.5.2");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_yintai_reject", "taking-order/yintai-order/yintai-reject-order.js", "5.8.0");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_yintai_sign", "taking-order/yintai-order/yintai-sign-order.js", "5.8.0");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_yintai_send", "taking-order/collect-order/yintai-sender-order.js", "6.0.05221700");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "bind_station", "profile/deliver-manager/bind-station.js", "2.8.7");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "taking_store_send", "taking-order/collect-order/store-sender-order.js", "6.0.05221700");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_check_bill", "taking-order/store-order/check-bill.js", "6.0.05221700");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_manual_input_order", "taking-order/store-order/manual-input-order.js", "6.14.07181111");

		// Each store-order route with an _old key has its own -old.js script and an older final
		// string than its current twin. For example, "6.0.05221700" here against "6.14.07181111"
		// for store_order_manual_input_order compares as 0 < 14 in the second segment.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_manual_input_order_old", "taking-order/store-order/manual-input-order-old.js", "6.0.05221700");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_scan", "taking-order/store-order/order-scan.js", "6.14.07181111");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_scan_old", "taking-order/store-order/order-scan-old.js", "6.2.06181615");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_scan_single", "taking-order/store-order/order-scan-single.js", "6.14.07181111");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_scan_single_old", "taking-order/store-order/order-scan-single-old.js", "6.2.06181615");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "store_order_abnormal_report", "taking-order/store-order/abnormal-report.js", "5.5.20180411");

		// choose-cp-account is the only account route registered with addWeexSinglePage;
		// register-cp-account and account-quit use addWeexPage.
		addWeexSinglePage("courier-products", "courier-sdk" , "6.23.10181500", "choose-cp-account", "account/choose-cp-account.js?bizSessionType=type_session_person", "6.3.09121900");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "register-cp-account", "account/register-cp-account.js?bizSessionType=type_session_person", "6.2.06181615");

		// account-quit's final string has a twelve-digit third segment; all these values are
		// passed as text and are not parsed here.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "account-quit", "account/account-quit.js", "6.1.201805171900");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_voice_input", "new-system/bluetooth/voice-edit-info.js?softInput=resize", "6.3.09121900");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_taking_print_mailno", "new-system/bluetooth/print-mailno.js", "6.23.10151800");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_taking_select_printer", "new-system/bluetooth/bluetooth-devices-list.js", "6.3.09121900");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_taking_select_cp", "new-system/bluetooth/cp-select-list.js", "6.3.09121900");

		// ns_taking_preview_waybill is the only route whose final string equals the module version
		// "6.23.10181500". taking_preview_waybill and both print-mailno routes use "6.23.10151800"
		// instead.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_taking_preview_waybill", "new-system/submit-mail-number/ble-print-waybill.js", "6.23.10181500");

		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_taking_send_mailno", "new-system/submit-mail-number/submit-mail-number.js", "6.6.10250000");

		// This route ends with "6.3.09121900", as do ns_voice_input, ns_taking_select_printer and
		// ns_taking_select_cp; the other ns_ routes use different strings.
		addWeexPage("courier-products", "courier-sdk" , "6.23.10181500", "ns_taking_scan_view", "new-system/order-fee/order-scan-tracking-no.js", "6.3.09121900");

	}

}
