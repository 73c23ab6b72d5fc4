/*
 * Schedules a one-shot wake-up alarm that, `during` milliseconds from now, either starts a service
 * or sends a broadcast to an explicit component. On API 19 and above the alarm goes through
 * setExact, looked up by reflection; below that it uses set. Both paths use wall-clock wake-up
 * time.
 */
package com.milavan.wireless.locus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.milavan.wireless.locus.util.LogUtil;

import java.lang.reflect.Method;

public class KeepAliveAlarmManager {
    public static final String TAG = KeepAliveAlarmManager.class.getSimpleName();

    /**
     * type 1 builds a service PendingIntent, type 2 a broadcast one, and any other value returns
     * with nothing scheduled. The extras "cur" and "exp" carry the scheduling time and the target
     * time. For during 60000, exp is about cur plus 60000; currentTimeMillis is read twice, so cur
     * can be a little later than the base of exp.
     */
    public static void startAlarmTimer(Context ctx, long during, String packageName, String serviceClassName,
                                       Class clazz, int type) {
        long expectedTimeMillis = during + System.currentTimeMillis();
        AlarmManager alarmManager = null;
        PendingIntent pIntent = null;
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(serviceClassName);
        intent.setComponent(new ComponentName(packageName, clazz.getName()));
        intent.putExtra("cur", System.currentTimeMillis());
        intent.putExtra("exp", expectedTimeMillis);
        if (1 == type) {
            // Request code 0 and FLAG_UPDATE_CURRENT, so an existing matching PendingIntent is
            // reused with its extras replaced by the current ones.
            pIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (2 == type) {
            pIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return;
        }
        alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // 一次性闹钟：API 19 及以上通过反射调用 setExact
        if (Build.VERSION.SDK_INT >= 19) {
            LogUtil.d(TAG, "try to set alarmtimer on high api");
            // A false result is only logged; there is no fallback to set, so on failure no alarm
            // is scheduled.
            boolean ret = setReflectTimer(alarmManager, expectedTimeMillis, pIntent);
            if (ret) {
                LogUtil.d(TAG, "set alarmtimer on high api success");
            } else {
                LogUtil.d(TAG, "set alarmtimer on high api fail");
            }
        } else {
            LogUtil.d(TAG, "try to set alarmtimer on low api");
            alarmManager.set(AlarmManager.RTC_WAKEUP,expectedTimeMillis, pIntent);
        }
    }

    /**
     * Returns false when either the lookup or the invoke throws. The 0 passed as the type is the
     * value of AlarmManager.RTC_WAKEUP.
     */
    public static boolean setReflectTimer(AlarmManager alarmManager, long expectedTimeMillis, PendingIntent intent) {
        boolean ret = true;
        Method amSetExactMethod = null;
        try {
            amSetExactMethod = alarmManager.getClass().getMethod("setExact", int.class, long.class, PendingIntent.class);
            amSetExactMethod.invoke(alarmManager, 0, expectedTimeMillis, intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            ret = false;
        }
        return ret;
    }
}
