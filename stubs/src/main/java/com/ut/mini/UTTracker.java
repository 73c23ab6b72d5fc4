/*
 * Stand-in for the UT analytics SDK's tracker: the vendor SDK (not served by any public registry)
 * uploads hits to its server; this one writes them to the log.
 * Page hits are sent when a page disappears, with its name, properties and stay time.
 */
package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {

    private static final String TAG = "UTTracker";

    private final Map<Object, Map<String, String>> mPages = new WeakHashMap<>();

    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Log.d(TAG, "send " + hit);
    }

    public synchronized void pageAppear(Object page) {
        Map<String, String> hit = page(page);
        hit.put("_start", String.valueOf(System.currentTimeMillis()));
        if (!hit.containsKey(UTHitBuilders.FIELD_PAGE)) {
            hit.put(UTHitBuilders.FIELD_PAGE, page.getClass().getSimpleName());
        }
        UTPageHitHelper.getInstance().mCurrentPageName = hit.get(UTHitBuilders.FIELD_PAGE);
    }

    public synchronized void pageDisAppear(Object page) {
        Map<String, String> hit = mPages.remove(page);
        if (hit == null || !hit.containsKey("_start")) {
            return;
        }
        long start = Long.parseLong(hit.remove("_start"));
        hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(UTHitBuilders.EVENT_PAGE));
        hit.put("_duration", String.valueOf(System.currentTimeMillis() - start));
        send(hit);
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (pageName != null) {
            page(page).put(UTHitBuilders.FIELD_PAGE, pageName);
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            page(page).putAll(properties);
        }
    }

    private Map<String, String> page(Object page) {
        Map<String, String> hit = mPages.get(page);
        if (hit == null) {
            hit = new HashMap<>();
            mPages.put(page, hit);
        }
        return hit;
    }
}
