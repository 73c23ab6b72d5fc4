/*
 * Requests at runtime any dangerous permissions that are not yet granted, or runs a callback at
 * once when nothing is missing. Below Android M the callback always runs immediately, because
 * permissions are granted at install. On M and above, missing permissions are requested from the
 * Activity with request code 1 and the callback is not called. That outcome must then be handled
 * in the Activity's permission result. The three variants differ only in which permissions they
 * check.
 */
package com.milavan.wireless.im.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.milavan.wireless.im.support.Action;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 权限请求抽象层
     */
    public static void requestPermision(Context context,Action<Object> callback,String... permisions) {
        // Context.checkSelfPermission exists only from API 23, which is why the version gate is
        // needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permisionNotPassedList = new ArrayList<>();
            for (int i = 0; i < permisions.length; i++) {
                String permision = permisions[i];
                int checkPermission = context.checkSelfPermission(permision);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    // Only denied permissions are collected, so the system dialog never asks for
                    // one already granted.
                    permisionNotPassedList.add(permision);
                }
            }
            if (permisionNotPassedList.size() > 0) {
                String[] permissionNotPassedArr = new String[permisionNotPassedList.size()];
                permisionNotPassedList.toArray(permissionNotPassedArr);
                // context must be an Activity here, or the cast throws ClassCastException. The
                // callback is not run on this path.
                ActivityCompat.requestPermissions((Activity) context, permissionNotPassedArr, 1);
            } else {
                // Also reached when no permissions are passed. The callback receives null and
                // signals only that every listed permission is held.
                callback.done(null);
            }
        } else {
            callback.done(null);
        }
    }

    /**
     * Checks storage writing and audio recording together. For example, when only audio is denied,
     * only RECORD_AUDIO is requested.
     */
    public static void requestSDCardAndRecordPermission(Context context, Action<Object> callback) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionWriteExternalStorage = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRecordAudio = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            List<String> list = new ArrayList<String>();
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.RECORD_AUDIO);
            }

            if (list.size() > 0) {
                String[] permissionNotPassed = new String[list.size()];
                list.toArray(permissionNotPassed);
                ActivityCompat.requestPermissions((Activity) context, permissionNotPassed, 1);
            } else {
                callback.done(null);
            }

        } else {
            callback.done(null);
        }
    }

    /**
     * Follows the same flow for WRITE_EXTERNAL_STORAGE alone.
     */
    public static void requestSDCardPermission(Context context, Action<Object> callback) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionWriteExternalStorage = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> list = new ArrayList<>();
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (list.size() > 0) {
                String[] permissionNotPassed = new String[list.size()];
                list.toArray(permissionNotPassed);
                ActivityCompat.requestPermissions((Activity) context, permissionNotPassed, 1);
            } else {
                callback.done(null);
            }
        } else {
            callback.done(null);
        }
    }

}
