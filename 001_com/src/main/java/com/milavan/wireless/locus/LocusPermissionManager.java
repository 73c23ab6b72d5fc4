/*
 * Static helpers for Android runtime permissions, plus checks of the GPS and Wi-Fi state and a
 * shortcut to the system location settings. The usual order is findDeniedPermissions to filter a
 * list, then requestPermissions to ask for what is missing, then verifyPermissions on the grant
 * results. Runtime checks apply only when both the device API level and the app's targetSdkVersion
 * are at least 23. Otherwise the denied list comes back empty.
 */
package com.milavan.wireless.locus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.milavan.wireless.locus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocusPermissionManager {
    // 支持动态权限最低版本：Android 6.0
    private static final int NEED_PERMISSION_MIN_VERSION = 23;

    /**
     * The default permission set. getNeedPermissions returns this same array instance, so changes
     * a caller makes to it alter the shared set.
     */
    private static String[] needPermissions = {
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * 找出权限集合中尚未允许的权限
     */
    public static List<String> findDeniedPermissions(Activity context, String[] permissions) {
        // Returns an empty list when the device is below API 23, when the target SDK is below 23,
        // or when the context is null, since the target check returns false for null.
        List<String> needRequestPermissionList = new ArrayList<>();
        if (LocusPermissionManager.isNeedCheckPermissions()) {
            if (!LocusPermissionManager.isNeedCheckPermissionsByBuildSdk(context)) {
                return needRequestPermissionList;
            }
            for (String perm : permissions) {
                // Relies on isPermissionAllowed, so a permission that is granted but for which the
                // rationale would be shown is still added to the list.
                if (!isPermissionAllowed(context, perm)) {// 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    needRequestPermissionList.add(perm);
                }
            }
        }

        return needRequestPermissionList;
    }

    public static String[] getNeedPermissions() {
        return needPermissions;
    }

    public static boolean isNeedCheckPermissions() {
        if (Build.VERSION.SDK_INT >= NEED_PERMISSION_MIN_VERSION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据targetSdkVersion判断是否需要检测
     */
    public static boolean isNeedCheckPermissionsByBuildSdk(Context context) {
        if (context == null) {
            return false;
        } else {
            // targetSdkVersion comes from the app's manifest; apps targeting below 23 get their
            // permissions at install time.
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= NEED_PERMISSION_MIN_VERSION) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断系统是否开启GPS
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断WIfi是否打开
     */
    public static boolean isOpenWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (null != wifiManager) {
            int wifiState = wifiManager.getWifiState();
            // ENABLING counts as open, so this returns true while Wi-Fi is still turning on. A
            // missing WifiManager gives false.
            return wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED;
        }
        return false;
    }

    /**
     * 是否允许这个权限，提供判断依据：
     * 1，请求这个权限的时候是否 允许
     * 2，没有勾选不在提醒选择框
     */
    public static boolean isPermissionAllowed(Activity activity, String permission) {
        // Returns false for a null activity or a blank permission. When granted, it returns true
        // only if shouldShowRequestPermissionRationale is false: granted with a rationale gives
        // false, granted without one gives true, and not granted gives false.
        boolean flag = false;
        if (activity != null) {
            if (StringUtils.isBlank(permission)) {
                return flag;
            }

            int isGranted = ContextCompat.checkSelfPermission(activity, permission);
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            boolean isAlreadyGranted = isGranted == PackageManager.PERMISSION_GRANTED;
            if (isAlreadyGranted) {
                if (shouldShowRequestPermissionRationale) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        return flag;
    }

    /**
     * 是否有允许这个权限
     */
    public static boolean isPermissionGranted(Context activity, String permission) {
        // Unlike isPermissionAllowed, this checks only the grant state and accepts any Context.
        boolean flag = false;
        if (activity != null) {
            if (StringUtils.isBlank(permission)) {
                return flag;
            }

            int isGranted = ContextCompat.checkSelfPermission(activity, permission);
            boolean isAlreadyGranted = isGranted == PackageManager.PERMISSION_GRANTED;
            flag = isAlreadyGranted;
        }

        return flag;
    }

    /**
     * 打开系统GPS开关
     */
    public static void openGPS(Fragment fragment, int requestCode) {
        // The user's return from the settings screen reaches the fragment's onActivityResult with
        // this requestCode.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean flag = false;
        if (activity != null) {
            if (StringUtils.isBlank(permission)) {
                return flag;
            }
            // true means the request was sent, not that it was granted; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            flag = true;
        }
        return flag;
    }

    public static boolean requestPermissions(Activity activity, List<String> permissionList, int requestCode) {
        boolean flag = false;
        if (activity != null && permissionList != null) {
            // An empty list returns false without showing any dialog.
            if (permissionList.size() == 0) {
                return flag;
            }
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[]{}), requestCode);
            flag = true;
        }
        return flag;
    }

    /**
     * 检测授权结果
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array returns true. For example, {PERMISSION_GRANTED, PERMISSION_DENIED}, which
        // is {0, -1}, returns false on the second element.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
