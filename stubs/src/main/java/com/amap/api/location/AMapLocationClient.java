/*
 * Stand-in for the AMap location SDK's client (a vendor SDK with its own location server). It takes
 * its fixes from Android's location service: the GPS and/or network provider, as the option's mode
 * asks, at the option's period, and hands each on as an AMapLocation on the main thread. Without a
 * location permission, or with no usable provider, it hands on an AMapLocation with the SDK's error
 * code instead (repeated every period while started). In one-shot mode it stops after the first
 * result, or after the option's time-out with an error.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final LocationManager systemManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private Location lastFix;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toAMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable errorTick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (!hasPermission()) {
                deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            } else {
                deliver(error(ERROR_NO_PROVIDER, "没有可用的定位来源(GPS与网络定位均已关闭)"));
            }
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位超时"));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.systemManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            return;
        }
        this.option = option.clone();
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public synchronized void startLocation() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = providers();
        if (!hasPermission() || providers.isEmpty()) {
            handler.post(errorTick);
            return;
        }
        if (option.isOnceLocation() && option.isLocationCacheEnable()) {
            Location cached = lastKnown(providers);
            if (cached != null) {
                final AMapLocation fix = toAMapLocation(cached);
                fix.setLocationType(AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                return;
            }
        }
        try {
            for (String provider : providers) {
                systemManager.requestLocationUpdates(provider, option.getInterval(), 0f, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            handler.post(errorTick);
            return;
        }
        if (option.isOnceLocation()) {
            handler.postDelayed(timeout, option.getHttpTimeOut());
        }
    }

    public synchronized void stopLocation() {
        started = false;
        handler.removeCallbacks(errorTick);
        handler.removeCallbacks(timeout);
        systemManager.removeUpdates(systemListener);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        return lastFix == null ? null : toAMapLocation(lastFix);
    }

    private void deliver(AMapLocation location) {
        if (!started) {
            return;
        }
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastFix = location;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(location);
        }
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<String>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> usable = new ArrayList<String>();
        for (String provider : wanted) {
            try {
                if (systemManager.isProviderEnabled(provider)) {
                    usable.add(provider);
                }
            } catch (Exception ignored) {
                // provider not present on this device
            }
        }
        return usable;
    }

    private Location lastKnown(List<String> providers) {
        Location best = null;
        for (String provider : providers) {
            try {
                Location l = systemManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException ignored) {
                // no permission for this provider
            }
        }
        return best;
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        Bundle extras = location.getExtras();
        if (extras != null) {
            fix.setSatellites(extras.getInt("satellites", 0));
        }
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.setCountry(a.getCountryName());
                    fix.setProvince(a.getAdminArea());
                    fix.setCity(a.getLocality());
                    fix.setDistrict(a.getSubLocality());
                    fix.setStreet(a.getThoroughfare());
                    fix.setPoiName(a.getFeatureName());
                    fix.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                    fix.setAdCode(a.getPostalCode());
                }
            } catch (Exception ignored) {
                // no geocoder answer: the fix goes on without an address
            }
        }
        return fix;
    }

    private AMapLocation error(int code, String info) {
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(code);
        fix.setErrorInfo(info);
        fix.setLocationDetail(info + " #" + code);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
