package com.milavan.wireless.bundle.delivery.statistic;

import android.app.Activity;

import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;

import java.util.Map;

/**
 * Analytics of the delivery pages, sent through UT: page appear/disappear and clicks, a click
 * counted on the page that appeared last.
 */
public class CNStatisticHelper {

    public static void click(String controlName, Map<String, String> properties) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        UTHitBuilders.UTControlHitBuilder builder =
                new UTHitBuilders.UTControlHitBuilder(UTPageHitHelper.getInstance().getCurrentPageName(), controlName);
        builder.setProperties(properties);
        tracker.send(builder.build());
    }

    public static void pageAppear(Activity activity, IUTPageTrack pageTrack) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.updatePageName(activity, pageTrack.getPageName());
        tracker.updatePageProperties(activity, pageTrack.getPageProperties());
        tracker.pageAppear(activity);
    }

    public static void pageDisAppear(Activity activity, IUTPageTrack pageTrack) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }
}
