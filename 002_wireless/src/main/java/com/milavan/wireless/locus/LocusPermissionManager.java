/*
 * Helps an Activity find and request runtime permissions. Checks apply only when both the device
 * SDK and the app's target SDK are at least 23; below that, every permission counts as granted.
 * findDeniedPermissions collects the permissions to ask for, requestPermissions asks for them, and
 * verifyPermissions checks the grant results that come back.
 */
package com.milavan.wireless.locus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.milavan.wireless.locus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocusPermissionManager {

    private static final int NEED_PERMISSION_MIN_VERSION = 23;
    /**
     * getNeedPermissions returns this array by reference, so a caller that writes into it changes
     * it for every other caller.
     */
    private static String[] needPermissions = {Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,};

    public static String[] getNeedPermissions() {
        return needPermissions;
    }

    public static boolean isNeedCheckPermissions() {
        boolean result = Build.VERSION.SDK_INT >= NEED_PERMISSION_MIN_VERSION;
        return result;
    }

    public static List<String> findDeniedPermissions(Activity context, String[] permissions){
        List<String> needRequestPermissonList = new ArrayList<String>();
        // If either SDK check fails, the loop is skipped and an empty list comes back, meaning
        // nothing needs requesting.
        if(isNeedCheckPermissions() && isNeedCheckPermissionsByBuildSdk(context)){
            for(String perm : permissions){
                if(!isPermissionAllowed(context, perm)){
                    needRequestPermissonList.add(perm);
                }
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 判断　effective SDK version 验证
     * @param context
     * @return
     */
    public static boolean isNeedCheckPermissionsByBuildSdk(Context context){
        if(context==null){
            return false;
        }
        // Uses the app's target SDK, which can differ from the device level tested in
        // isNeedCheckPermissions.
        boolean result = context.getApplicationInfo().targetSdkVersion >= NEED_PERMISSION_MIN_VERSION;
        return result;
    }


    public static boolean isPermissionAllowed(Activity context, String permission) {
        if(null == context || StringUtils.isBlank(permission)){
            return false;
        }

        int permissionState = ContextCompat.checkSelfPermission(context, permission);
        // The rationale flag is true when the user declined earlier without choosing never to be
        // asked again, so a permission counts as allowed only when it is granted and no rationale
        // is pending.
        boolean needRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
        boolean allowed = (permissionState == PackageManager.PERMISSION_GRANTED);

        if(allowed && !needRequestPermission){
            return true;
        }else{
            return false;
        }
    }

    public static boolean requestPermission(Activity context, String permission, int requestCode){
        if(null == context || StringUtils.isBlank(permission)){
            return false;
        }

        // Returns true once the request is issued, not when the permission is granted; the outcome
        // arrives later in the activity's permission result callback.
        ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        return true;
    }

    public static boolean requestPermissions(Activity context, List<String> permissions, int requestCode){
        // A null or empty list returns false without prompting the user.
        if(null == context || permissions==null ||permissions.size()==0){
            return false;
        }

        ActivityCompat.requestPermissions(context, permissions.toArray(new String[0]), requestCode);
        return true;
    }

    public static boolean verifyPermissions(int[] grantResults){
        boolean allow = true;
        // Stops at the first result that is not granted; an empty array yields true.
        for(int result : grantResults){
            if(result != PackageManager.PERMISSION_GRANTED){
                allow = false;
                break;
            }
        }
        return allow;

    }

}
