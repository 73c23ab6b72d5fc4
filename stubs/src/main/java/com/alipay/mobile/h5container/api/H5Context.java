/*
 * Stand-in for the Nebula H5 container's page context: gives the Android context (the activity)
 * that shows an H5 page.
 */
package com.alipay.mobile.h5container.api;

import android.content.Context;

public interface H5Context {

    Context getContext();
}
