package com.milavan.sdk.common.helper;

import android.app.Activity;
import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics hits of the SDK pages, sent through UT.
 */
public class CNStatisticHelper {

    /**
     * A custom event on the page in front.
     */
    public static void customHit(String eventName) {
        customHit(UTPageHitHelper.getInstance().getCurrentPageName(), eventName, null);
    }

    public static void customHit(String pageName, String eventName) {
        customHit(pageName, eventName, null);
    }

    public static void customHit(String pageName, String eventName, Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * A custom event with its arguments, on the page in front.
     */
    public static void customEvent(String eventName, Map<String, String> args) {
        customHit(UTPageHitHelper.getInstance().getCurrentPageName(), eventName, args);
    }

    /**
     * Tells the next page which page (or url) it was opened from.
     */
    public static void updateNextProp(Context context, String url) {
        Map<String, String> properties = new HashMap<>();
        properties.put("url", url);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    /**
     * The page's own appearance is not tracked automatically; it reports itself with
     * pageAppearOnSkip.
     */
    public static void skipPage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    /**
     * A page that skipped automatic tracking appears, under the given name.
     */
    public static void pageAppearOnSkip(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
        updatePageName(activity, pageName);
    }

    /**
     * A Weex page is shown: its hits carry the page's name.
     */
    public static void onWeexPageShow(Activity activity, String pageName) {
        updatePageName(activity, pageName);
    }

    public static void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    /**
     * Names the page an activity shows (for H5 pages, the name the page gives itself).
     */
    public static void updatePageName(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }
}
