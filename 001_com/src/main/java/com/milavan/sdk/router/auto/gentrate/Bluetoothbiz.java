/*
 * Registers the Bluetooth business pages as Weex routes: waybill service, joint printing, the
 * device center and scan-code printing. Every call passes the same group, module "bluetooth-biz"
 * and version "1.2.6". Entries differ only in route key and script path, and no key repeats within
 * this class.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * 蓝牙业务包
 */
final class Bluetoothbiz extends BaseRouter {

	@Override
	public void registerRoutes(HashMap<String, RouterModel> routers) {
		// None of the add calls below take the map as an argument, so this super call is the only
		// place here where the map reaches the base class, and it runs before them.
		super.registerRoutes(routers);

		// The final argument on every call in this class is the four-character text "null", not a
		// null reference.
		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "waybill_service_open", "waybill/waybill-service-open.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "waybill_service_query", "waybill/waybill-service-query.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "joint_preview_waybill", "waybill-print/joint-cp/ble-print-waybill.js", "null");

		// Several routes point at a file named bluetooth-devices-list.js, each in its own folder
		// (joint-cp here, scan-code below, taking-order/bluetooth and new-system/bluetooth in the
		// sdk group), so each key reaches its own script.
		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "joint_taking_select_printer", "waybill-print/joint-cp/bluetooth-devices-list.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "joint_taking_select_cplist", "waybill-print/joint-cp/cp-select-list.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "joint_taking_print_mailno", "waybill-print/joint-cp/print-mailno.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "device_center", "device-center/device-center.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "device_detail", "device-center/device-detail.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "device_setting", "device-center/device-setting.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "device_ble_demo", "demo/ble_demo.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "scan_code_taking_select_printer", "scan-code/bluetooth-devices-list.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "scan_code_printer_status", "scan-code/print-scancode.js", "null");

		addWeexPage("courier-products", "bluetooth-biz" , "1.2.6", "scan_code_print_preview", "scan-code/preview-scancode.js", "null");

	}

}
