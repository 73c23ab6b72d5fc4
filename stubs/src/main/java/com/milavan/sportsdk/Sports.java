/*
 * Stand-in for the sports SDK (a step counter over the device's step sensor, not served by any
 * registry). It listens to Android's step-counter sensor, which counts steps since boot, and keeps
 * the first count seen each day, so today's steps are the latest count less that one. -1 while it
 * is unknown: no sensor, no permission or no count yet.
 */
package com.milavan.sportsdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Sports {

    private static final String SP_NAME = "sports_steps";
    private static volatile Sports sInstance;

    private SharedPreferences store;
    private boolean listening;
    private volatile int latest = -1;

    private final SensorEventListener counter = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            latest = (int) event.values[0];
            String day = today();
            if (!store.contains(day) || store.getInt(day, 0) > latest) {
                // the day's first count, or the counter restarted with a reboot
                store.edit().clear().putInt(day, latest).apply();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private Sports() {
    }

    public static Sports getInstance() {
        if (sInstance == null) {
            synchronized (Sports.class) {
                if (sInstance == null) {
                    sInstance = new Sports();
                }
            }
        }
        return sInstance;
    }

    /** Today's steps so far, or -1 when unknown. */
    public synchronized int getTodayStepSync() {
        if (!listening) {
            listening = listen();
        }
        String day = today();
        if (latest < 0 || store == null || !store.contains(day)) {
            return -1;
        }
        return latest - store.getInt(day, latest);
    }

    private boolean listen() {
        Application app = currentApplication();
        if (app == null) {
            return false;
        }
        store = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            return false;
        }
        try {
            return sensors.registerListener(counter, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (SecurityException e) {
            return false;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
