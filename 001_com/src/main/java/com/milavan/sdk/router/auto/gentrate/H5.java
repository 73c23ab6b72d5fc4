/*
 * Fills a caller-supplied route map with 26 web page entries. Each entry has a string key and
 * three address strings. registerRoutes first lets the base class register into the same map, then
 * calls the inherited addH5Page once per key in source order. Nothing here reads the map or keeps
 * state, so the result depends entirely on what those helpers do. The 26 keys are all distinct. A
 * key's three addresses are often identical; otherwise they differ mainly in scheme or host.
 */
package com.milavan.sdk.router.auto.gentrate;

import com.milavan.sdk.router.BaseRouter;
import com.milavan.sdk.router.RouterModel;

import java.util.HashMap;

/**
 * Final and package-private, so only code in this package can create it and nothing can extend it.
 * It declares no fields; everything it produces goes into the map passed to registerRoutes.
 */
final class H5 extends BaseRouter {

    /**
     * Returns nothing. The results exist only as additions made through the routers map, so a
     * caller that wants one combined table from several routers has to pass the same map to each.
     * A null map is handed unchanged to super.registerRoutes, and what happens then depends on the
     * base class.
     */
    @Override
    public void registerRoutes(HashMap<String, RouterModel> routers) {
        // The base class registers before any page in this file. How a key that repeats one of the
        // base's keys would be handled is up to addH5Page.
        super.registerRoutes(routers);

        // Each call passes the key and then three addresses; here all three are the same string,
        // so whichever one is used opens the same page. Inside __webview_options__, %3d encodes =
        // and %26 encodes &. That keeps canPullDown=NO&showOptionMenu=NO&showTitleBar=YES as one
        // parameter value instead of separate query parameters of the page. Changing an option
        // means changing it in all three copies.
        addH5Page("wallet_rule","https://h5.m.market.example/guoguoact/walletrule.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dYES",
            "https://h5.m.market.example/guoguoact/walletrule.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dYES",
            "https://h5.m.market.example/guoguoact/walletrule.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dYES");

        // This address has no query string, so no webview options are sent with it.
        addH5Page("taking_rank_rule","https://h5.m.market.example/guoguoact/paihangbang.html",
            "https://h5.m.market.example/guoguoact/paihangbang.html",
            "https://h5.m.market.example/guoguoact/paihangbang.html");

        addH5Page("taking_contraband_description","https://h5.m.market.example/guoguo/prohibited-items.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dYES%26showStatusBar%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguo/prohibited-items.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dYES%26showStatusBar%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguo/prohibited-items.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dYES%26showStatusBar%3dNO%26showOptionMenu%3dNO");

        // The first two addresses use http and the third uses https on the same host. The part
        // after # is a fragment, which is not sent in the HTTP request. Keep its percent-encoding
        // exactly as written.
        addH5Page("h5_test","http://h5.waptest.market.example/guoguo/postman-hybrid/index.html#%E5%AE%B9%E5%99%A8",
            "http://h5.waptest.market.example/guoguo/postman-hybrid/index.html#%E5%AE%B9%E5%99%A8",
            "https://h5.waptest.market.example/guoguo/postman-hybrid/index.html#%E5%AE%B9%E5%99%A8");

        addH5Page("user_protocol","http://h5.m.market.example/guoguoact/protocol.html",
            "http://h5.m.market.example/guoguoact/protocol.html",
            "https://h5.m.market.example/guoguoact/protocol.html");

        addH5Page("recent_activities","https://h5.m.market.example/guoguoact/courier-services/activities.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguoact/courier-services/activities.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguoact/courier-services/activities.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        // Here & is not encoded, so it separates two real query parameters, productId and source.
        // new_delivery_feed_back below uses the same address without source, so choosing one key
        // over the other only changes whether source is sent.
        addH5Page("delivery_feed_back","https://feedback.market.example/h5/m/feedbacks?productId=1082&source=AndroidDelivery",
            "https://feedback.market.example/h5/m/feedbacks?productId=1082&source=AndroidDelivery",
            "https://feedback.market.example/h5/m/feedbacks?productId=1082&source=AndroidDelivery");

        addH5Page("new_delivery_feed_back","https://feedback.market.example/h5/m/feedbacks?productId=1082",
            "https://feedback.market.example/h5/m/feedbacks?productId=1082",
            "https://feedback.market.example/h5/m/feedbacks?productId=1082");

        // This is the first key whose three addresses differ. The hosts are h5.waptest, h5.wapa
        // and h5.m, while the path and options stay the same. Any change to the path or options
        // has to be repeated in all three strings.
        addH5Page("wallet_statistics","http://h5.waptest.market.example/guoguo/app-courier-delivery/statistics.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dNO",
            "http://h5.wapa.market.example/guoguo/app-courier-delivery/statistics.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dNO",
            "https://h5.m.market.example/guoguo/app-courier-delivery/statistics.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dNO");

        // The hosts go page-daily, then page-pre on one domain, then page on another. Several
        // later keys reuse this three-host pattern with their own paths.
        addH5Page("xiongan_send","https://page-daily.logistics-internal.example/courier-products/detail-xiongan/cabinet-entry.html",
            "https://page-pre.logistics-internal.example/courier-products/detail-xiongan/cabinet-entry.html",
            "https://page.logistics.example/courier-products/detail-xiongan/cabinet-entry.html");

        addH5Page("taking_order_rearrange","http://page-daily.logistics-internal.example/courier-sites/courier-cabinet/rearrange.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "http://page-pre.logistics-internal.example/courier-sites/courier-cabinet/rearrange.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/courier-cabinet/rearrange.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        addH5Page("service_score_detail","http://h5.waptest.market.example/guoguo/courier-services-judgement/accounts.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "http://h5.wapa.market.example/guoguo/courier-services-judgement/accounts.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguo/courier-services-judgement/accounts.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        addH5Page("taking_profile_guide","http://page-daily.logistics-internal.example/courier-sites/courier-helper-pages/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "http://page-pre.logistics-internal.example/courier-sites/courier-helper-pages/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/courier-helper-pages/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        // The first two addresses are identical, and only the third changes host. showOptionMenu
        // is YES here, unlike the NO used by most other entries.
        addH5Page("taking_punishment_rule","https://wapa.market.example/guoguo/courier-help-center/courier-pub.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dYES",
            "https://wapa.market.example/guoguo/courier-help-center/courier-pub.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dYES",
            "https://h5.m.market.example/guoguo/courier-help-center/courier-pub.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dYES");

        // The options include showLoading=YES, and the address ends with the fragment #/index
        // after the query. The second address uses the host wapp.wapa rather than the h5.wapa used
        // by wallet_statistics.
        addH5Page("taking_dispatch_area_setting","http://h5.waptest.market.example/guoguo/courier/range/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dNO%26showLoading%3dYES#/index",
            "http://wapp.wapa.market.example/guoguo/courier/range/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dNO%26showLoading%3dYES#/index",
            "https://h5.m.market.example/guoguo/courier/range/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showTitleBar%3dNO%26showLoading%3dYES#/index");

        addH5Page("taking_profile_settings","http://page-daily.logistics-internal.example/mcn/app-courier-range/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showLoading%3dYES",
            "http://page-pre.logistics-internal.example/mcn/app-courier-range/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showLoading%3dYES",
            "https://page.logistics.example/mcn/app-courier-range/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO%26showLoading%3dYES");

        // This key uses hyphens, unlike the underscore keys around it, so any caller naming it
        // must use exactly order-sop-rule.
        addH5Page("order-sop-rule","https://h5.m.market.example/guoguoact/ruiheng-subsidy30.html?spm=0.0.0.0.PV3cqS",
            "https://h5.m.market.example/guoguoact/ruiheng-subsidy30.html?spm=0.0.0.0.PV3cqS",
            "https://h5.m.market.example/guoguoact/ruiheng-subsidy30.html?spm=0.0.0.0.PV3cqS");

        // Only the first address uses http; the other two use https, and the hosts follow the
        // page-daily, page-pre, page pattern.
        addH5Page("wallet_recharge","http://page-daily.logistics-internal.example/courier-sites/recharge/index.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dYES%26showStatusBar%3dNO%26showOptionMenu%3dNO",
            "https://page-pre.logistics-internal.example/courier-sites/recharge/index.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dYES%26showStatusBar%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/recharge/index.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dYES%26showStatusBar%3dNO%26showOptionMenu%3dNO");

        addH5Page("taking_cabinet_send","http://page-daily.logistics-internal.example/courier-sites/courier-cabinet/cabinet-entry.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dNO",
            "http://page-pre.logistics-internal.example/courier-sites/courier-cabinet/cabinet-entry.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dNO",
            "https://page.logistics.example/courier-sites/courier-cabinet/cabinet-entry.html?__webview_options__=canPullDown%3dNO%26showTitleBar%3dNO");

        addH5Page("taking_order_modify","http://page-daily.logistics-internal.example/courier-sites/courier-cabinet/appointment-update.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "http://page-pre.logistics-internal.example/courier-sites/courier-cabinet/appointment-update.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/courier-cabinet/appointment-update.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        // There is only one option, so the encoded value contains a single %3d and no %26.
        addH5Page("yz_order_dispatch","http://page-daily.logistics-internal.example/courier-sites/resource-transform/index.html?__webview_options__=showTitleBar%3dNO",
            "http://page-pre.logistics-internal.example/courier-sites/resource-transform/index.html?__webview_options__=showTitleBar%3dNO",
            "https://page.logistics.example/courier-sites/resource-transform/index.html?__webview_options__=showTitleBar%3dNO");

        addH5Page("bgx_yunhu_description","https://h5.m.market.example/guoguoact/message-explain.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguoact/message-explain.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://h5.m.market.example/guoguoact/message-explain.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        addH5Page("bgx_yunhu_course","https://page.logistics.example/courier-sites/duanxinyunhu_jiaocheng/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/duanxinyunhu_jiaocheng/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/duanxinyunhu_jiaocheng/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        addH5Page("bgx_yunhu_protocol","https://page.logistics.example/courier-sites/dxyhaggreement/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/dxyhaggreement/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO",
            "https://page.logistics.example/courier-sites/dxyhaggreement/index.html?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dNO");

        // The three addresses are login endpoints on different hosts. Each has a redirectURL
        // pointing at the same page path on page-daily, page-pre or page. The nested address is
        // not percent-encoded and still parses as one redirectURL value only because it has no ?
        // or & of its own. A query added to it would need %3F and %26 like the webview options.
        addH5Page("guoguo_college",
            "https://login.group-internal.example/tbSso.htm?isQTb=true&targetAccount=personal&redirectURL=http://page-daily.logistics-internal.example/yunlilvxing/courier-college/index.html",
            "https://pre-login.logistics.example/tbSso.htm?isQTb=true&targetAccount=personal&redirectURL=http://page-pre.logistics-internal.example/yunlilvxing/courier-college/index.html",
            "https://login.logistics.example/tbSso.htm?isQTb=true&targetAccount=personal&redirectURL=http://page.logistics.example/yunlilvxing/courier-college/index.html");
        // Uses the same three login hosts as guoguo_college, but passes only
        // targetAccount=personal, with no isQTb and no redirectURL.
        addH5Page("miandeng_login",
            "https://login.group-internal.example/tbSso.htm?targetAccount=personal",
            "https://pre-login.logistics.example/tbSso.htm?targetAccount=personal",
            "https://login.logistics.example/tbSso.htm?targetAccount=personal");
    }
}
