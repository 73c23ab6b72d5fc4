/*
 * Stand-in for the AMap location SDK's listener type (the vendor SDK is not used here).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
