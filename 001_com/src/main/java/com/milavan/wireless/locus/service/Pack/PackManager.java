/*
 * Stamps stored records in place with SDK and device details. addCommonParams walks a list of
 * mixed objects, skips anything that is not a BaseRecord, and dispatches each remaining element by
 * its concrete type. Event, exception and location records all get the SDK version. Event records
 * also get the battery level, the device-wide totals of bytes sent and received, and a bit mask of
 * location-related permissions and switches.
 */
package com.milavan.wireless.locus.service.Pack;

import android.Manifest;
import android.content.Context;
import android.net.TrafficStats;
import android.os.BatteryManager;

import com.milavan.wireless.locus.LocusPermissionManager;
import com.milavan.wireless.locus.config.CNConfig;
import com.milavan.wireless.locus.location.store.BaseRecord;
import com.milavan.wireless.locus.location.store.EventRecord;
import com.milavan.wireless.locus.location.store.ExceptionRecord;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.util.SystemUtils;
import com.milavan.wireless.reflection.ReflectionUtil;

import java.util.List;

public class PackManager {
    /**
     * Returns false without touching anything for a null or empty list or a null context, and true
     * otherwise, even when no element was handled; BaseRecord subclasses other than the three
     * below pass through unchanged.
     */
    public static boolean addCommonParams(List<?> list, Context context){
        if(null == list || 0 == list.size()) {
            return false;
        }

        if(null == context) {
            return false;
        }

        int sz = list.size();
        for(int i = 0; i < sz; ++i) {
            Object obj = list.get(i);
            if(!(obj instanceof BaseRecord)) {
                continue;
            }

            if(obj instanceof EventRecord) {
                addEventParams((EventRecord)obj, context);

            }else if(obj instanceof ExceptionRecord) {
                addExceptionParams((ExceptionRecord)obj, context);

            }else if(obj instanceof LocationRecord) {
                addLocationParams((LocationRecord)obj, context);
            }
        }

        return true;
    }

    private static  boolean addEventParams(EventRecord eventRecord, Context context){
        if(null == eventRecord || null == context) {
            return false;
        }

        eventRecord.setSdkVersion(CNConfig.getVersion(context));
        eventRecord.setBattery(getBattery(context));
        eventRecord.setUploadNetworkPackets(getTotalSendBytes());
        eventRecord.setDownloadNetworkPackets(getTotalReceiveBytes());
        eventRecord.setAccessPermissions(getAccessPermissions(context));

        return true;
    }

    private static boolean addExceptionParams(ExceptionRecord exceptionRecord, Context context){
        if(null == exceptionRecord || null == context) {
            return false;
        }

        exceptionRecord.setSdkVersion(CNConfig.getVersion(context));

        return true;
    }

    private static  boolean addLocationParams(LocationRecord locationRecord, Context context){
        if(null == locationRecord || null == context) {
            return false;
        }

        locationRecord.setSdkVersion(CNConfig.getVersion(context));
        return true;
    }

    /**
     * Bit mask: 0x1 fine location granted, 0x2 GPS on, 0x4 Wi-Fi on, 0x20 phone state granted;
     * each bit is added at most once, so += acts like OR. Example: fine location granted and GPS
     * on gives 0x3. Returns 0 when checks are disabled or not needed for the build SDK, which
     * looks the same as nothing granted.
     */
    private static long getAccessPermissions(Context context){
        if(!LocusPermissionManager.isNeedCheckPermissions()) {
            return 0;
        }

        if(!LocusPermissionManager.isNeedCheckPermissionsByBuildSdk(context)) {
            return 0;
        }
        long permissions = 0;
        if(LocusPermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions += 0x0001;
        }

        if(LocusPermissionManager.isOpenGPS(context)) {
            permissions += 0x0002;
        }

        if(LocusPermissionManager.isOpenWifi(context)) {
            permissions += 0x0004;
        }

        if(LocusPermissionManager.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)){
            permissions += 0x0020;
        }

        return permissions;
    }

    /**
     * get battery level, or -1 if unavailable
     */
    private static int getBattery( Context context) {

        if(null == context) {
            return -1;
        }

        int batteryLevel = -1;
        // On Lollipop and later, calls getIntProperty through reflection with
        // BATTERY_PROPERTY_CAPACITY, which gives the charge as a percentage; older releases or a
        // failed call return -1.
        if (SystemUtils.getBuildSdk() >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            BatteryManager batteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            //get current battery
            ReflectionUtil.Result result = ReflectionUtil.exeMethod(batteryManager, "getIntProperty",
                    new Object[]{BatteryManager.BATTERY_PROPERTY_CAPACITY},
                    new Class[]{int.class});
            if (result != null && result.isSuccess()) {

                // The reflective result is a boxed Integer because getIntProperty returns int.
                return (Integer) result.getObjResult();
            }

        }

        return batteryLevel;
    }


    /**
     *get system networking bytes
     * @return  receive bytes
     */
    private static long getTotalReceiveBytes() {
        // Device-wide counters since boot across all interfaces, not per app; TrafficStats returns
        // UNSUPPORTED (-1) where the statistics are not available.
        return TrafficStats.getTotalRxBytes();
    }

    /**
     *get system networking bytes
     * @return send bytes
     */
    private static long getTotalSendBytes() {
        return TrafficStats.getTotalTxBytes();
    }
}
