/*
 * Stand-in for the UT analytics SDK's page-track interface: the SDK is a vendor library that no
 * public registry serves, so only the members this app calls are given here.
 */
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {

    String getPageName();

    Map<String, String> getPageProperties();
}
