/*
 * Stand-in for the UT analytics SDK's page helper: the vendor SDK is served by no public
 * registry. It knows the name of the page that appeared last.
 */
package com.ut.mini;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    volatile String mCurrentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return mCurrentPageName;
    }
}
