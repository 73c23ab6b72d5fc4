package com.milavan.wireless.sdk.tracker;

import java.util.Map;

/**
 * Parameters that belong to every hit (such as the user's site).
 */
public interface IGlobalParams {

    Map<String, String> getGlobalParams();
}
