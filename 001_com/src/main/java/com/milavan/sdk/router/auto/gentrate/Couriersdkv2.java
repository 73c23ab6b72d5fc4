/*
 * Registers a fixed table of page routes for one SDK module by overriding
 * BaseRouter.registerRoutes. It first hands the routers map to the base implementation, then makes
 * a long run of addWeexPage calls and four addLegoxPage calls, all inherited from BaseRouter. Each
 * call passes six string literals: the same two leading names, the same third version-like string,
 * a route key, a relative script path carrying a bizSessionType query, and a trailing version-like
 * string set per entry. The class keeps no state of its own; whatever the calls record lives in
 * BaseRouter or in the map it was given. The only ordering visible here is that the base
 * registration runs before any page is added.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * Declared final and package-private, so it cannot be subclassed and can be referenced by name
 * only from within this package. It declares no fields or constructors, so construction goes
 * through the implicit default constructor and BaseRouter's no-argument constructor.
 */
final class Couriersdkv2 extends BaseRouter {
    /**
     * Builds the route table in a fixed order. The routers parameter is used only in the super
     * call. Every later registration goes through the inherited add helpers, which take no map
     * argument, so anything they record reaches storage through BaseRouter itself. To add a page,
     * append one more call with the same first three arguments, a new key, its script path and a
     * trailing string. The method applies no checks or conditions, so every entry is passed on
     * exactly as written each time the method runs.
     */
    @Override
    public void registerRoutes(HashMap<String, RouterModel> routers) {
        // Keeping this call first places the base class's own registration ahead of this
        // subclass's pages. Moving it below the add calls would change the order in which the two
        // sets are registered.
        super.registerRoutes(routers);

        // The yz_ block points at scripts under order/ and scan/, and its queries use either
        // type_session_group or type_session_person. For example,
        // order/order-list/order-comfirming-list.js?bizSessionType=type_session_group splits at
        // the question mark into the script order/order-list/order-comfirming-list.js and the
        // query bizSessionType=type_session_group. Across the whole method only three
        // bizSessionType values occur: type_session_group, type_session_person and
        // type_session_default.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_comfirming", "order/order-list/order-comfirming-list.js?bizSessionType=type_session_group", "6.9.04186800");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_abnormal_report", "order/order-detail/abnormal-report.js?bizSessionType=type_session_group", "6.0.05301150");
        // These four scan entries share the trailing string 5.7.12262020, while the third argument
        // stays at 6.9.2019102760001. The two version-like strings are independent arguments, and
        // nothing in this method ties one to the other.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_scan_delivery", "scan/scan-delivery.js?bizSessionType=type_session_group", "5.7.12262020");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_scan_receive", "scan/scan-receive.js?bizSessionType=type_session_group", "5.7.12262020");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_scan_enter", "scan/yz-scan-enter.js?bizSessionType=type_session_group", "5.7.12262020");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_scan_delivery_enter", "scan/scan-delivery-enter.js?bizSessionType=type_session_group", "5.7.12262020");
        // yz_fwd_group_manage and yz_fwd_add_member switch to type_session_person, while the
        // neighbouring order pages use type_session_group. The session type is written into each
        // path by hand, so it must be set per route when a page is added.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_fwd_group_manage", "group/group-manage.js?bizSessionType=type_session_person", "6.7.12121212");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_fwd_add_member", "group/add-member.js?bizSessionType=type_session_person", "5.7.12262020");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_order_refused", "order/order-detail/delivery-order-refuse.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_order_signed", "order/order-detail/delivery-order-signed.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_order_modify_time", "order/order-detail/delivery-order-modify-time.js?bizSessionType=type_session_group", "6.5.10161550");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_order_exception_operate", "order/order-detail/delivery-order-exception-operate.js?bizSessionType=type_session_group", "6.5.10161550");
        // yz_neworderdetail loads order/order-detail/delivery-order-detail.js. order_detail_new
        // further down loads order/order-detail-new/order-detail.js with type_session_default. The
        // two keys look alike but load different scripts with different query values.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_neworderdetail", "order/order-detail/delivery-order-detail.js?bizSessionType=type_session_group", "6.9.04186800");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_scan_entry", "scan/scan-entry.js?bizSessionType=type_session_person", "6.9.07181111");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_package_operation", "scan/scan-package-operation.js?bizSessionType=type_session_person", "6.9.04186800");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_manual_input", "scan/scan-delivery-manual-input.js?bizSessionType=type_session_person", "6.5.10161550");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "yz_package_change_fuifill", "scan/package-edit-change-fulfill.js?bizSessionType=type_session_person", "6.7.12161514");
        // Every sds_ entry points into station_deliver_service/ and uses type_session_person.
        // Several keys differ from their file names: sds_home loads sds_entry.js,
        // sds_station_apply loads sds_station_detail.js, and sds_express_info further down loads
        // sds_station_settlement.js. Search by key, not by file name, when tracing a route.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_home", "station_deliver_service/sds_entry.js?bizSessionType=type_session_person", "6.0.05231906");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_service_apply", "station_deliver_service/sds_service_apply.js?bizSessionType=type_session_person", "6.7.12261954");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_service_detail", "station_deliver_service/sds_service_detail.js?bizSessionType=type_session_person", "6.0.05231906");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_search_stations_entry", "station_deliver_service/sds_search_stations.js?bizSessionType=type_session_person", "6.0.05231906");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_station_apply", "station_deliver_service/sds_station_detail.js?bizSessionType=type_session_person", "6.0.05251999");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_station_edit", "station_deliver_service/sds_station_edit.js?bizSessionType=type_session_person", "6.0.05231906");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_address_picker", "station_deliver_service/sds-address-picker.js?bizSessionType=type_session_person", "6.3.09121900");
        // The taking_bill_ entries all load scripts under order-fee/ with type_session_default.
        // The matching ns_taking_bill_ entries further down load separate copies under
        // new-system/operation/order-fee/.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_bill_edit_weight", "order-fee/order-fee-edit.js?bizSessionType=type_session_default", "6.9.03141600");
        // The trailing strings vary in shape, from the short 6.0.0 here to 6.11.2019080501 and
        // 6.9.2019101090001 elsewhere. This method only passes them on as strings and never parses
        // or compares them.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_bill_edit_insure", "order-fee/order-fee-edit-insure.js?bizSessionType=type_session_default", "6.0.0");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_bill_detail", "order-fee/order-fee-detail.js?bizSessionType=type_session_default", "6.3.07111033");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "order_detail_new", "order/order-detail-new/order-detail.js?bizSessionType=type_session_default", "6.9.02272100");
        // cancel_order and taking_cancel_order register two keys with the same script, query and
        // trailing string, so a change to order/cancel-order/cancel-order.js reaches both routes.
        // ns_cancel_order and ns_taking_cancel_order further down repeat this pattern with
        // new-system/operation/cancel-order.js.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "cancel_order", "order/cancel-order/cancel-order.js?bizSessionType=type_session_default", "6.11.2019080501");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_cancel_order", "order/cancel-order/cancel-order.js?bizSessionType=type_session_default", "6.11.2019080501");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_arrived_report", "order/order-procedure/arrived-report.js?bizSessionType=type_session_default", "6.7.01041530");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_sender_detail", "order/order-procedure/order-procedure.js?bizSessionType=type_session_default", "6.9.02272100");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "qrcode_preview_entry", "qr_preivew/qr_code_preview.js?bizSessionType=type_session_person", "6.9.2019101090001");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_verify_entry", "order/real-name/verify-entry.js?bizSessionType=type_session_default", "6.9.05081200");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_verify_scan", "order/real-name/collect-verify-scan.js?bizSessionType=type_session_default", "6.9.04301200");
        // taking_order_verify_scan_result and taking_order_verify_ocr both load
        // order/real-name/verify-scan-result.js with the trailing string 6.0.04241616, so they
        // differ only in their key. Editing that script affects every one of these keys at once.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_verify_scan_result", "order/real-name/verify-scan-result.js?bizSessionType=type_session_default", "6.0.04241616");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_card_verify_entry", "order/real-name/card-verify-entry.js?bizSessionType=type_session_default", "6.9.05081200");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_verify_ocr", "order/real-name/verify-scan-result.js?bizSessionType=type_session_default", "6.0.04241616");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_verify_ocr", "order/real-name/verify-scan-result.js?bizSessionType=type_session_default", "6.0.04241616");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_verify_input", "order/real-name/card-info-input.js?bizSessionType=type_session_default", "6.0.04241616");
        // These later sds_ entries continue the station_deliver_service/ group after the real-name
        // pages. They are registered with the same type_session_person query as the earlier sds_
        // block, even though the two groups are not next to each other.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_express_info", "station_deliver_service/sds_station_settlement.js?bizSessionType=type_session_person", "6.0.05251909");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_dispatch_history", "station_deliver_service/sds_dispatch_history.js?bizSessionType=type_session_person", "6.0.04271906");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_price_setting", "station_deliver_service/sds_price_setting.js?bizSessionType=type_session_person", "6.6.10250000");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_station_scan", "station_deliver_service/sds_station_scan.js?bizSessionType=type_session_person", "6.6.10250000");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "sds_collect_history", "station_deliver_service/sds_collect_history.js?bizSessionType=type_session_person", "6.6.10250000");
        // The inspect pages here load scripts under order/real-name/. Their ns_ counterparts
        // further down load from new-system/operation/inspect/, so the two families do not share
        // files.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_mail_inspect", "order/real-name/mail-inspect.js?bizSessionType=type_session_default", "6.3.07201438");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "taking_order_inspect_imgs", "order/real-name/inspect-img-view.js?bizSessionType=type_session_default", "6.0.04241616");
        // The authority/ entries from here through auth_result mostly use type_session_person.
        // auth_upload is the exception and uses type_session_default, so the session type cannot
        // be inferred from the folder.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "authority_step", "authority/authority-step-realname.js?bizSessionType=type_session_person", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "biz_open_home", "authority/biz-open-home.js?bizSessionType=type_session_person", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "biz_open_yizhan", "authority/biz-open-yizhan.js?bizSessionType=type_session_person", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "biz_open_guoguo", "authority/biz-open-guoguo.js?bizSessionType=type_session_person", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "auth_checkout", "authority/auth-checkout.js?bizSessionType=type_session_person", "6.3.07251144");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "auth_upload", "authority/auth-upload.js?bizSessionType=type_session_default", "6.3.07251144");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "auth_result", "authority/auth-result.js?bizSessionType=type_session_person", "6.3.07251144");
        // This key uses hyphens while most keys use underscores; waybill-service-confirm and
        // home-page follow the same style. No normalisation happens here, so a lookup must use the
        // exact characters given. It also loads from bridge/ with type_session_default, while the
        // bridge/package-handover/ pages further down use type_session_group.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "weex-bridge-scan", "bridge/bridge-h5-scan.js?bizSessionType=type_session_default", "6.3.07131800");
        // The examination/ entries service_open, add_express and add_post share
        // type_session_default and the trailing string 6.3.09121900.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "service_open", "examination/service-open.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "add_express", "examination/add-express.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "add_post", "examination/add-post.js?bizSessionType=type_session_default", "6.3.09121900");
        // The test and demo entries here and in the ui_component_ block are registered with no
        // condition around them. They are therefore added on every call, alongside the other
        // pages.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "handler_test", "store/store-test.js?bizSessionType=type_session_group", "5.5.20180410");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "component_test", "demo/component-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "auth_test", "authority/auth-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        // The my-order-list keys load different scripts under order/my-order-list/.
        // single_order_list and history_order_list use type_session_default, while order_map_empty
        // and the danniao pages in the same folder further down use type_session_group.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "single_order_list", "order/my-order-list/single-order-list.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "history_order_list", "order/my-order-list/history-order-list.js?bizSessionType=type_session_default", "6.7.12161514");
        // The client-manage/ entries all use type_session_default. The qrcode-manage pages and the
        // my-clients pages sit in separate subfolders, and scan_send_code and personal_send_code
        // share the trailing string 6.9.2019101090001.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "save_send_code", "client-manage/qrcode-manage/my-send-code.js?bizSessionType=type_session_default", "6.0.07301038");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "scan_send_code", "client-manage/qrcode-manage/scan-send.js?bizSessionType=type_session_default", "6.9.2019101090001");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "personal_send_code", "client-manage/qrcode-manage/personal-send-code.js?bizSessionType=type_session_default", "6.9.2019101090001");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "my_client_list", "client-manage/my-clients/my-client-list-home.js?bizSessionType=type_session_default", "6.0.07301038");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "add_shop", "client-manage/my-clients/add-shop.js?bizSessionType=type_session_default", "6.0.07301038");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "edit_shop", "client-manage/my-clients/edit-shop.js?bizSessionType=type_session_default", "6.0.07301038");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "shop_detail", "client-manage/my-clients/shop-detail.js?bizSessionType=type_session_default", "6.0.07301038");
        // The ui_component_demo page and every ui_component_ entry under it load from
        // demo/ui-component-demo/, either from components/ or from base/, and all use
        // type_session_group. These calls omit the space after the comma before the path, which
        // makes no difference to the string values passed.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_demo","demo/ui-component-demo/ui-component-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_radio","demo/ui-component-demo/components/cnc-radio-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_button_group","demo/ui-component-demo/components/cnc-button-group-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_tab_bar","demo/ui-component-demo/components/cnc-top-tab-bar-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_tag","demo/ui-component-demo/components/cnc-tag-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_contact_customer","demo/ui-component-demo/components/cnc-contact-customer-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_bottom_tab","demo/ui-component-demo/components/cnc-bottom-tab-bar-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_contact_view","demo/ui-component-demo/components/cnc-contact-view-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_hint_view","demo/ui-component-demo/components/cnc-hint-view-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_richtext_button","demo/ui-component-demo/components/cnc-richtext-button-demo.js?bizSessionType=type_session_group", "6.0.05301150");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_color","demo/ui-component-demo/base/cnc-color-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        // This key mixes an underscore prefix with a hyphen in font-size. Any code that builds the
        // key from parts must reproduce that mix exactly.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_font-size","demo/ui-component-demo/base/cnc-font-size-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_common_cell","demo/ui-component-demo/components/cnc-cell-list-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_input_cell","demo/ui-component-demo/components/cnc-input-cell-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_address_choose_cell","demo/ui-component-demo/components/cnc-address-choose-cell-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_stepper","demo/ui-component-demo/components/cnc-stepper-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ui_component_cnc_checkbox","demo/ui-component-demo/components/cnc-checkbox-demo.js?bizSessionType=type_session_group", "6.3.08211405");
        // The ns_ run from here through ns_taking_cancel_order loads scripts under new-system/ and
        // uses type_session_default throughout. The later ns_ keys, from ns_batch_detail onward,
        // use type_session_group instead.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_sender_detail", "new-system/order-detail/taking-order-detail.js?bizSessionType=type_session_default", "6.9.2019093010000");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_abnormal_report", "new-system/operation/abnormal-report.js?bizSessionType=type_session_default", "6.9.07181111");
        // ns_taking_by_input_mailno and ns_taking_by_scan_mailno load two separate scripts under
        // new-system/operation/scan-taking/. They share the trailing string 6.9.07181111 with
        // ns_abnormal_report.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_by_input_mailno", "new-system/operation/scan-taking/taking-by-input-mailno.js?bizSessionType=type_session_default", "6.9.07181111");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_by_scan_mailno", "new-system/operation/scan-taking/taking-by-scan-mailno.js?bizSessionType=type_session_default", "6.9.07181111");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_arrived_report", "new-system/operation/arrived-report.js?bizSessionType=type_session_default", "6.9.080300001");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_bill_detail", "new-system/operation/order-fee/order-fee-detail.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_bill_edit_weight", "new-system/operation/order-fee/order-fee-edit.js?bizSessionType=type_session_default", "6.9.2019093010000");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_bill_edit_insure", "new-system/operation/order-fee/order-fee-edit-insure.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_verify_entry", "new-system/operation/real-name/real-name.js?bizSessionType=type_session_default", "6.9.080300001");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_verify_scan", "new-system/operation/real-name/scan/collect-verify-scan.js?bizSessionType=type_session_default", "6.9.080300001");
        // ns_taking_order_verify_scan_result and ns_taking_order_verify_ocr load the same script,
        // new-system/operation/real-name/scan/verify-scan-result.js. Their trailing strings
        // differ, however: 6.9.080300001 here versus 6.9.07182222 for the ocr key. Sharing a path
        // does not imply sharing that last argument.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_verify_scan_result", "new-system/operation/real-name/scan/verify-scan-result.js?bizSessionType=type_session_default", "6.9.080300001");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_card_verify_entry", "new-system/operation/real-name/card-verify/card-verify-entry.js?bizSessionType=type_session_default", "6.9.07182222");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_verify_ocr", "new-system/operation/real-name/scan/verify-scan-result.js?bizSessionType=type_session_default", "6.9.07182222");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_verify_ocr", "new-system/operation/real-name/scan/verify-scan-result.js?bizSessionType=type_session_default", "6.9.07182222");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_verify_input", "new-system/operation/real-name/card-verify/card-info-input.js?bizSessionType=type_session_default", "6.9.07182222");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_inspect_imgs", "new-system/operation/inspect/inspect-img-view.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_order_mail_inspect", "new-system/operation/inspect/mail-inspect.js?bizSessionType=type_session_default", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_cancel_order", "new-system/operation/cancel-order.js?bizSessionType=type_session_default", "6.11.2019080501");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_taking_cancel_order", "new-system/operation/cancel-order.js?bizSessionType=type_session_default", "6.11.2019080501");
        // The identity_management/ and waybill/ entries through waybill-service-confirm all use
        // type_session_group and the trailing string 6.3.09121900.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "my_company_list", "identity_management/my-company-list.js?bizSessionType=type_session_group", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "identity_detection_join", "identity_management/identity-detection-join.js?bizSessionType=type_session_group", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "identity_detection_exit", "identity_management/identity-detection-exit.js?bizSessionType=type_session_group", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "waybill_service_open", "waybill/waybill-service-open.js?bizSessionType=type_session_group", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "waybill_service_query", "waybill/waybill-service-query.js?bizSessionType=type_session_group", "6.3.09121900");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "waybill-service-confirm", "waybill/waybill-service-confirm.js?bizSessionType=type_session_group", "6.3.09121900");

        // Among the helpcenter/ entries, helpcenter_entry carries 6.6.10251201, while the question
        // list and detail pages carry 6.6.10250000. Each trailing string is set on its own line
        // and is not shared by folder.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "helpcenter_entry", "helpcenter/helpcenter.js?bizSessionType=type_session_group", "6.6.10251201");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "helpcenter_question_list", "helpcenter/question-list.js?bizSessionType=type_session_group", "6.6.10250000");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "helpcenter_question_detail", "helpcenter/question-detail.js?bizSessionType=type_session_group", "6.6.10250000");

        // This entry sits under order/ but uses type_session_person. order/ scripts in this method
        // use all three session types, which again shows the query follows the route, not the
        // folder.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "delivery_detail_new_fulfill", "order/delivery-order/delivery-detail-new-fulfill.js?bizSessionType=type_session_person", "6.9.04186800");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "order_map_empty", "order/my-order-list/order-map.js?bizSessionType=type_session_group", "6.7.01041530");

        // Both package-handover entries load from bridge/package-handover/ with
        // type_session_group. Their trailing strings differ: 6.9.04186800 here and 6.9.03191400
        // for the history page.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "station_detail_delivery", "bridge/package-handover/station-package-san-handover.js?bizSessionType=type_session_group", "6.9.04186800");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "station_detail_delivery_history", "bridge/package-handover/station-package-scan-history.js?bizSessionType=type_session_group", "6.9.03191400");

        //danniao
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "danniao_order_list", "order/my-order-list/item/danniao/danniao-order-list.js?bizSessionType=type_session_group", "6.9.08090200");
        // This entry sits in the same danniao folder as the list page above and carries the same
        // trailing string 6.9.08090200. Only the key and the script file name differ.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "danniao_confirm_list", "order/my-order-list/item/danniao/danniao-order-confirm-list.js?bizSessionType=type_session_group", "6.9.08090200");

        // Switches from addWeexPage to addLegoxPage for the batch pages while keeping the same
        // six-string argument order. As far as this file shows, moving a route between the two
        // helpers only changes the method name at the call site. Exactly four calls in the method
        // use addLegoxPage: ns_batch_detail, ns_batch_operation, ns_scan_accept and home-page.
        addLegoxPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_batch_detail", "new-system/batch/detail/batch-detail.js?bizSessionType=type_session_group", "6.9.2019093010000");
        addLegoxPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_batch_operation", "new-system/batch/operation/batch-operation.js?bizSessionType=type_session_group", "6.9.2019101690001");
        // ns_order_dispatch and ns_order_modify_time stay on addWeexPage even though they sit
        // between addLegoxPage calls. Unlike the earlier ns_ run, they use type_session_group.
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_order_dispatch", "new-system/operation/order-dispatch.js?bizSessionType=type_session_group", "6.9.07182222");
        addWeexPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_order_modify_time", "new-system/operation/order-modify-time.js?bizSessionType=type_session_group", "6.9.07182222");

        // This is the only entry whose trailing string equals the third argument,
        // 6.9.2019102760001. Every other entry passes a different value in the last position.
        addLegoxPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "ns_scan_accept", "new-system/operation/scan/scan-accept.js?bizSessionType=type_session_group", "6.9.2019102760001");


        // This is the last registration, so it runs after every other page has been added. Its key
        // uses a hyphen, and its trailing string 6.9.080300002 differs by one digit from the
        // 6.9.080300001 passed for ns_taking_arrived_report and several ns_ real-name pages. Take
        // care to keep the two apart when copying a line.
        addLegoxPage("courier-products", "courier-sdk-v2", "6.9.2019102760001", "home-page", "home/home-page.js?bizSessionType=type_session_group", "6.9.080300002");
    }
}
