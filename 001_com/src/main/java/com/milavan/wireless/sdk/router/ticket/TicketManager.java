package com.milavan.wireless.sdk.router.ticket;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps route callbacks for the pages they were routed to. A callback is stored under a ticket id
 * that travels in the page's Intent extras or fragment arguments; the page answers with that
 * bundle. doCallback answers once and drops the ticket; doCallbackSticky keeps it for more answers
 * until the page releases it.
 */
public class TicketManager {
    private static final String KEY_TICKET = "router_ticket";
    private static final Map<String, RouteCallback> TICKETS = new ConcurrentHashMap<>();

    /**
     * Stores the callback and writes its ticket into the bundle; a null callback adds nothing.
     */
    public static void injectTicket(Bundle bundle, RouteCallback callback) {
        if (bundle != null && callback != null) {
            String ticket = UUID.randomUUID().toString();
            TICKETS.put(ticket, callback);
            bundle.putString(KEY_TICKET, ticket);
        }
    }

    public static void doCallback(Intent intent, RouteCallback.Result result) {
        doCallback(intent != null ? intent.getExtras() : null, result);
    }

    @SuppressWarnings("unchecked")
    public static void doCallback(Bundle bundle, RouteCallback.Result result) {
        String ticket = getTicket(bundle);
        RouteCallback callback = ticket != null ? TICKETS.remove(ticket) : null;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static void doCallbackSticky(Intent intent, RouteCallback.Result result) {
        doCallbackSticky(intent != null ? intent.getExtras() : null, result);
    }

    @SuppressWarnings("unchecked")
    public static void doCallbackSticky(Bundle bundle, RouteCallback.Result result) {
        String ticket = getTicket(bundle);
        RouteCallback callback = ticket != null ? TICKETS.get(ticket) : null;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Drops the ticket of a routed page when it goes away.
     */
    public static void release(Activity activity) {
        release(activity != null && activity.getIntent() != null ? activity.getIntent().getExtras() : null);
    }

    public static void release(Fragment fragment) {
        release(fragment != null ? fragment.getArguments() : null);
    }

    public static void release(android.support.v4.app.Fragment fragment) {
        release(fragment != null ? fragment.getArguments() : null);
    }

    public static void release(Bundle bundle) {
        String ticket = getTicket(bundle);
        if (ticket != null) {
            TICKETS.remove(ticket);
        }
    }

    private static String getTicket(Bundle bundle) {
        return bundle != null ? bundle.getString(KEY_TICKET) : null;
    }
}
