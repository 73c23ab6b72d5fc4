package com.milavan.bgxlibrary;

import android.app.Activity;

/**
 * Pop-to-page state shared by the hybrid pages: a target page that the pages above it finish for,
 * and the result handed to it when it resumes.
 */
public class Otto {

    private static String sPopTarget;
    private static String sPopResult;
    private static String sCheckingPage;

    /** Notes the page that is about to check for a pop target. */
    public static void startCheck(Activity activity, String pageUrl) {
        sCheckingPage = pageUrl;
    }

    public static boolean isHasPopTarget() {
        return sPopTarget != null && sPopTarget.length() > 0;
    }

    public static boolean isPopTarget(String pageUrl) {
        return sPopTarget != null && sPopTarget.equals(pageUrl);
    }

    public static void setPopTarget(String pageUrl) {
        sPopTarget = pageUrl;
    }

    public static String getPopResult() {
        return sPopResult;
    }

    public static void setPopResult(String result) {
        sPopResult = result;
    }
}
