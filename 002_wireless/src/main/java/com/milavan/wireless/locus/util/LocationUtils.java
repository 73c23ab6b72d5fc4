/*
 * Helpers around the platform location settings and the conversions that carry a fix from the AMap
 * SDK to SimpleLocation and on to the stored LocationRecord. LocationStorageService uses both
 * conversions in turn: AMap fix to SimpleLocation when a save is queued, then SimpleLocation to
 * record when it is stored.
 */
package com.milavan.wireless.locus.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.location.store.LocationRecord;

import java.util.Date;

public class LocationUtils {

    public final static String TAG = LocationUtils.class.getSimpleName();

    /**
     * location service is enable in setting
     */
    public static boolean isLocateEnabled(Context context) {
        if (context == null){
            return false;
        }
        // The first flag holds the GPS provider state and the second the network provider state;
        // either one enabled gives true. A null context returns false before the system service is
        // fetched.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean wifiProvider = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkProvider || wifiProvider) {
            return true;
        }
        return false;
    }

    /**
     * open setting for location service
     * @param context
     */
    public static void gotoLocationSetting(Context context){
        if (context == null){
            return ;
        }
        // NEW_TASK is added so the settings screen can be started from a context that is not an
        // Activity, such as the application.
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }


    // returns 1 when GPS is enabled, 2 when only network is enabled, 4 when unavailable

    public final static int getLocationMode(Context context){
        // Any exception, such as from a null context or a missing service, also yields 4. Example:
        // GPS off and network on gives 2; both on gives 1 because GPS is checked first.
        int locationMode = 4;// no provider means unavailiable
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean networkProvider = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean wifiProvider = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (networkProvider) {
                locationMode = 1;
            } else if (wifiProvider) {
                locationMode = 2;
            } else {
                locationMode = 4;
            }
        }catch (Exception e){
            //unknow
            locationMode = 4;
        }
        return  locationMode;
    }

    /**
     * Fills the given record, or a new one when null, from the fix; Suc is true only for error
     * code 0 and Cs is always 1.
     */
    public static LocationRecord toLocationFromSimpleLocation(SimpleLocation location, LocationRecord locationRecord) {
        if(locationRecord == null){
            locationRecord = new LocationRecord();
        }

        if(location.getErrorCode() == 0){
            locationRecord.setSuc(true);
        }else{
            locationRecord.setSuc(false);
        }
        locationRecord.setCs(1);
        locationRecord.setLi(location.getLm());
        locationRecord.setEc(location.getErrorCode());
        locationRecord.setEr(location.getErrorInfo());

        // A non-positive time stands for no time, so the current time is used instead.
        if(location.getTime() > 0) {
            locationRecord.setT(new Date(location.getTime()));
        }else{
            locationRecord.setT(new Date());
        }

        locationRecord.setLat(location.getLatitude());
        locationRecord.setLon(location.getLongitude());
        locationRecord.setSp(location.getSpeed());
        locationRecord.setBe(location.getBearing());
        locationRecord.setAc(location.getAccuracy());
        // Satellites are copied only when positive, so a fix with zero satellites leaves whatever
        // Sa the record already had.
        if (location.getSatellites() > 0) {
            locationRecord.setSa(location.getSatellites());
        }
        return locationRecord;
    }


    /**
     * Copies a fix from the AMap SDK into the given SimpleLocation, or a new one when null.
     * Success means error code 0; position, motion, address and provider fields are copied as they
     * are.
     */
    public static SimpleLocation toSimpleLocationFromLocation(AMapLocation location, SimpleLocation simpleLocation) {
        if(simpleLocation == null){
            simpleLocation = new SimpleLocation();
        }
        if(location.getErrorCode() == 0){
            simpleLocation.setSuccess(true);
        }else{
            simpleLocation.setSuccess(false);
        }
        simpleLocation.setCs(1);
        simpleLocation.setLm(getLocationMode(ApplicationUtil.getApplication()));
        simpleLocation.setSatellites(location.getSatellites());

        simpleLocation.setErrorCode(location.getErrorCode());
        simpleLocation.setErrorInfo(location.getErrorInfo());
        simpleLocation.setTime(location.getTime());

        simpleLocation.setLatitude(location.getLatitude());
        simpleLocation.setLongitude(location.getLongitude());
        simpleLocation.setAltitude(location.getAltitude());
        simpleLocation.setSpeed(location.getSpeed());
        simpleLocation.setBearing(location.getBearing());
        simpleLocation.setAccuracy(location.getAccuracy());
        simpleLocation.setPoiName(location.getPoiName());
        simpleLocation.setAddress(location.getAddress());
        simpleLocation.setCountry(location.getCountry());
        simpleLocation.setProvince(location.getProvince());
        simpleLocation.setCity(location.getCity());
        simpleLocation.setDistrict(location.getDistrict());
        simpleLocation.setStreet(location.getStreet());
        simpleLocation.setAdCode(location.getAdCode());
        simpleLocation.setCityCode(location.getCityCode());
        simpleLocation.setProvider(location.getProvider());

        // The mode set last comes from the AMap location type: 1 maps to 1, 6 to 2, 5 to 3, and
        // any other type to 4.
        if(location.getLocationType() == 1){
            simpleLocation.setLm(1);
        }else if(location.getLocationType() == 6){
            simpleLocation.setLm(2);
        }else if(location.getLocationType() == 5){
            simpleLocation.setLm(3);
        }else {
            simpleLocation.setLm(4);
        }

        LogUtil.d(TAG,"LOCATION_TYPE:"+location.getLocationType());
        return simpleLocation;
    }


}
