/*
 * Registers eighteen script pages through the inherited addWeexPage, after the base class has
 * registered into the same map. All of them use group courier-products, module tms-bz and version
 * 1.0.09271036. Unlike the send-orders pages, these script paths have no query string. Keys mix
 * naming styles, such as snake_case, HaveScanStatusList and 2b_report_unarrived_bill, and are
 * passed exactly as written.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

final class Tmsbz extends BaseRouter {

    @Override
    public void registerRoutes(HashMap<String, RouterModel> routers) {
        super.registerRoutes(routers);

        // Within the same module and version, scripts come from several folders: b2c-take-package,
        // transport_registration, txd, sea-food, fy_arrival_station and 2b.
        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "scan_to_take",
            "b2c-take-package/scan-to-take.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "manual_input",
            "b2c-take-package/manual-input.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "list_radio_page",
            "b2c-take-package/dispatch/radio-select-list.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "package_makesure_cancel",
            "b2c-take-package/scan-package/package-makesure-view.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "transport_registration",
            "transport_registration/transport_registration.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "loading_list_view",
            "b2c-take-package/scan-package/loading-list-view.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "package_list_view",
            "b2c-take-package/scan-package/package-list-view.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "order_detail",
            "txd/orderDetail.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "tms_scan_to_take",
            "sea-food/tms-scan-to-take.js",
            "null");

        // HaveScanStatusList and ScanStatusList use keys identical to their script file names,
        // capitals included, so any caller naming them must match that case.
        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "HaveScanStatusList",
            "fy_arrival_station/HaveScanStatusList.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "ScanStatusList",
            "fy_arrival_station/ScanStatusList.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "good_back_to_site",
            "txd/goods-back-site/good-back-to-site.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "reason_list",
            "txd/reason-list/reason-list.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "order_rejection_list_view",
            "txd/rejection/order-rejection-list-view.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "tms_scan_to_take",
            "sea-food/tms-scan-to-take.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "order_upload_handover",
            "b2c-take-package/uploadHandover/order-upload-handover.js",
            "null");

        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "unScanList_view",
            "b2c-take-package/scan-package/unScanOrderList/unScanList.js",
            "null");

        // This key starts with a digit and its script is in the 2b folder; as a plain string key
        // it is passed through unchanged like the others.
        addWeexPage("courier-products","tms-bz",
            "1.0.09271036",
            "2b_report_unarrived_bill",
            "2b/report-unarrived-bill/report-unarrived-bill.js",
            "null");

    }
}
