/*
 * Opens delivery screens through the shared Router. Plain pages are built from a
 * SchemeUrlConstants.Path, given named extras, and routed, with an optional RouteCallback for the
 * result. The check, delete, submit and voice screens are handled differently. They are fetched
 * from the router as fragments and given a Bundle into which TicketManager injects the callback.
 * They are then shown on the caller's FragmentActivity.
 */
package com.milavan.wireless.bundle.delivery.router;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.milavan.wireless.bundle.delivery.VoiceInputFragment;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.scan.DeliveryCheckDialog;
import com.milavan.wireless.bundle.delivery.scan.DeliveryDeleteDialog;
import com.milavan.wireless.bundle.delivery.scan.DeliverySubmitDialog;
import com.milavan.wireless.bundle.delivery.scan.ScanType;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import java.util.ArrayList;
import java.util.List;

public class RouterHelper {

    /**
     * Routes with no extras and no callback, like the scan abnormal, pick and sign helpers below.
     */
    public static void goDeliveryList(){
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_LIST).route();
    }

    /**
     * targetRouterUri may be null: GlobalIntercept passes the blocked route's full URI here, or
     * null when the postcard has none, under the key target_router_uri.
     */
    public static void goDeliveryLogin(String targetRouterUri) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_LOGIN)
                .paramString("target_router_uri", targetRouterUri).route();
    }

    /**
     * The sustained flag travels under the key flag, not sustained as in goDeliveryScanInput, so
     * the receiving page must read flag; waybills is passed as a string list.
     */
    public static void goDeliveryProblemCommit(boolean sustained, ArrayList<String> waybills,
                                               RouteCallback routeCallback) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_PROBLEM_COMMIT)
                .paramStringArrayList("waybills", waybills)
                .paramBoolean("flag", sustained)
                .route(routeCallback);
    }

    /**
     * Uses the same waybills key as the problem commit page, without a flag.
     */
    public static void goDeliveryRecipient(ArrayList<String> waybills, RouteCallback routeCallback) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_RECIPIENT)
                .paramStringArrayList("waybills", waybills)
                .route(routeCallback);
    }

    public static void goDeliveryRecipientManagement(RouteCallback routeCallback) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_RECIPIENT_MANAGEMENT)
                .route(routeCallback);
    }

    public static void goDeliveryScanAbnormal() {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_SCAN_ABNORMAL).route();
    }

    public static void goDeliveryScanCheck(FragmentActivity fragmentActivity,
                                           DeliveryCheckDialog.Builder builder,
                                           RouteCallback routeCallback) {
        // The cast requires the DELIVERY_SCAN_CHECK route to produce a DeliveryCheckDialog; any
        // other fragment type throws ClassCastException here.
        DeliveryCheckDialog deliveryCheckDialog = (DeliveryCheckDialog) Router.getInstance()
                .build(SchemeUrlConstants.Path.DELIVERY_SCAN_CHECK)
                .fragment();
        // Arguments are set before show because Android rejects setArguments once a fragment has
        // been added; the Bundle carries the ticket injected for routeCallback.
        Bundle bundle = new Bundle();
        TicketManager.injectTicket(bundle, routeCallback);
        deliveryCheckDialog.setArguments(bundle);
        deliveryCheckDialog.show(fragmentActivity, builder);
    }

    /**
     * Same fragment-and-ticket flow as goDeliveryScanCheck, but the scan type and the waybills to
     * remove go to show rather than into the Bundle.
     */
    public static void goDeliveryScanDelete(FragmentActivity fragmentActivity,
                                            @ScanType int scanType, List<Waybill> removeWaybills,
                                            RouteCallback routeCallback) {
        DeliveryDeleteDialog deliveryDeleteDialog = (DeliveryDeleteDialog) Router.getInstance()
                .build(SchemeUrlConstants.Path.DELIVERY_SCAN_DELETE)
                .fragment();
        Bundle bundle = new Bundle();
        TicketManager.injectTicket(bundle, routeCallback);
        deliveryDeleteDialog.setArguments(bundle);
        deliveryDeleteDialog.show(fragmentActivity, scanType, removeWaybills);
    }

    public static void goDeliveryScanInput(boolean sustained, RouteCallback routeCallback) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_SCAN_INPUT)
                .paramBoolean("sustained", sustained).route(routeCallback);
    }

    public static void goDeliveryScanPick() {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_SCAN_PICK).route();
    }

    public static void goDeliveryScanSign() {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_SCAN_SIGN).route();
    }

    public static void goDeliveryScanSingle(RouteCallback routeCallback){
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_SCAN_SINGLE).route(routeCallback);
    }

    /**
     * Mirrors goDeliveryScanDelete with the waybills to submit; the route must yield a
     * DeliverySubmitDialog.
     */
    public static void goDeliveryScanSubmit(FragmentActivity fragmentActivity,
                                            @ScanType int scanType, List<Waybill> submitWaybills,
                                            RouteCallback routeCallback) {
        DeliverySubmitDialog deliverySubmitDialog = (DeliverySubmitDialog) Router.getInstance()
                .build(SchemeUrlConstants.Path.DELIVERY_SCAN_SUBMIT)
                .fragment();
        Bundle bundle = new Bundle();
        TicketManager.injectTicket(bundle, routeCallback);
        deliverySubmitDialog.setArguments(bundle);
        deliverySubmitDialog.show(fragmentActivity, scanType, submitWaybills);
    }

    /**
     * The search text goes under the key key.
     */
    public static void goDeliverySearch(String content, RouteCallback routeCallback) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_SERACH)
                .paramString("key", content)
                .route(routeCallback);
    }

    /**
     * onceMore is not put in the Bundle but set on the fragment through setSustained, before show
     * adds it to the activity's support fragment manager under the tag voice.
     */
    public static void goDeliveryVoice(FragmentActivity fragmentActivity, boolean onceMore,
                                       RouteCallback routeCallback) {
        VoiceInputFragment fragment = (VoiceInputFragment) Router.getInstance()
                .build(SchemeUrlConstants.Path.DELIVERY_VOICE)
                .fragment();
        Bundle bundle = new Bundle();
        TicketManager.injectTicket(bundle, routeCallback);
        fragment.setArguments(bundle);
        fragment.setSustained(onceMore);
        fragment.show(fragmentActivity.getSupportFragmentManager(), "voice");
    }

    /**
     * The waybill code is passed under the key waybillNo.
     */
    public static void goWaybillDetail(String waybillCode, RouteCallback routeCallback) {
        Router.getInstance().build(SchemeUrlConstants.Path.DELIVERY_WAYBILL_DETAIL)
                .paramString("waybillNo", waybillCode).route(routeCallback);
    }
}
