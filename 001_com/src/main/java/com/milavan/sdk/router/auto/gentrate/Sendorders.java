/*
 * Registers fifteen script pages through the inherited addWeexPage, after the base class has
 * registered into the same map. Every call repeats the first three arguments, courier-products,
 * send-orders and 1.0.20190927, then gives a key, a script path and a final string argument. Every
 * script path ends with the query bizSessionType=type_session_person.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

final class Sendorders extends BaseRouter {

    @Override
    public void registerRoutes(HashMap<String, RouterModel> routers) {
        super.registerRoutes(routers);

        // The version string is repeated in all fifteen calls, so moving to another version means
        // changing every copy together.
        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_entry",
            "delivery/entry/delivery_entry.js?bizSessionType=type_session_person",
            "null");

        // delivery_scan_pick, delivery_scan_sign and delivery_scan_issue pass the same script with
        // the same query. The key is the only argument that differs, so anything that tells the
        // three apart has to work from the key.
        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_scan_pick",
            "delivery/scan/delivery_scan.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_scan_sign",
            "delivery/scan/delivery_scan.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_scan_issue",
            "delivery/scan/delivery_scan.js?bizSessionType=type_session_person",
            "null");

        // delivery_issue_choose and delivery_issue_commit also share one script and differ only in
        // their key.
        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_issue_choose",
            "delivery/issue/delivery_issue.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_issue_commit",
            "delivery/issue/delivery_issue.js?bizSessionType=type_session_person",
            "null");

        // The three statistics keys each point at their own script in the delivery/statistics
        // folder.
        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_statistics_overview",
            "delivery/statistics/overview.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_statistics_month_detail",
            "delivery/statistics/monthDetail.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_statistics_day_detail",
            "delivery/statistics/dayDetail.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_edit_input",
            "delivery/input/text_input.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_input_scan",
            "delivery/scan/input_scan.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_list",
            "delivery/list/delivery_list.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_login",
            "delivery/login/login.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_waybill_detail",
            "delivery/waybilldetail/way_bill_detail.js?bizSessionType=type_session_person",
            "null");

        addWeexPage("courier-products","send-orders",
            "1.0.20190927",
            "delivery_signer_main",
            "delivery/signmanager/delivery_sign.js?bizSessionType=type_session_person",
            "null");

    }
}
