package com.milavan.sdk.common.util;

import android.content.Context;

import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;

/**
 * Location lookups for pages.
 */
public class LocationUtils {

    /**
     * The last location the locus module recorded, or null when there is none yet.
     */
    public static SimpleLocation getLatestLocation(Context context) {
        return Locus.getLastLocation(context);
    }
}
