/*
 * Reads the latest Wi-Fi scan results for the system_wifi extend field; an empty list when Wi-Fi
 * is unavailable or the app may not read scans.
 */
package com.milavan.wireless.locus.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoManager {

    private static volatile WifiInfoManager sInstance;

    private final WifiManager wifiManager;

    private WifiInfoManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfoManager instance(Context context) {
        if (sInstance == null) {
            synchronized (WifiInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new WifiInfoManager(context);
                }
            }
        }
        return sInstance;
    }

    public List<ScanResult> getWifiList() {
        try {
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    return results;
                }
            }
        } catch (SecurityException e) {
            LogUtil.w("WifiInfoManager", "no permission to read wifi scans");
        }
        return new ArrayList<ScanResult>();
    }
}
