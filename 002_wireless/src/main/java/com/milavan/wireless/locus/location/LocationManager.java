/*
 * Wraps an AMapLocationClient, built by initLocationManager in high-accuracy mode with address
 * lookup and a period in seconds. All client callbacks pass through one internal listener. A
 * caller wanting a single quick fix adds a once-listener, which drops the period to 1 second. The
 * next location that the verify listener accepts, or any location after it reports overtime, goes
 * to all pending once-listeners; they are then cleared, and the last period set through
 * setInterval or initLocationManager is restored. All other callbacks go to the regular listener.
 * Methods that need the client check it first, so calls before init or after destroy are ignored
 * or return false.
 */
package com.milavan.wireless.locus.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class LocationManager {

    private static final String TAG = LocationManager.class.getSimpleName();

    /**
     * getInstance returns this shared manager; createOnceInstance instead returns a separate
     * manager with its own client and listeners.
     */
    private static LocationManager instance;

    //定位管理器
    private AMapLocationClient locationClient;

    //配置信息
    private AMapLocationClientOption locationClientOption;

    /**
     * Period in seconds last set through the public setInterval or through initLocationManager.
     */
    private int lastInterval = 0;
    /**
     * Millis when the latest once-listener was added, reset to 0 when pending listeners are
     * drained; passed to the verify listener's overtime check.
     */
    private long requestOnceTime = 0;

    private LocationManager() {

    }

    public static LocationManager createOnceInstance(Context context) {
        return new LocationManager();
    }

    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    //判断初始化状态
    public boolean isInitLocationManager() {
        if (getLocationClient() == null) {
            return false;
        }
        return true;
    }

    //初始化定位服务
    public synchronized boolean initLocationManager(Context context, int interval) {
        // Continuous mode. Each call builds a fresh client and option, replacing whatever the
        // fields held before.
        return initLocationManager(context, false, interval);
    }

    //初始化定位服务
    public synchronized boolean initLocationManager(Context context, boolean bOnce, int interval) {
        //获取定位实例
        locationClient = new AMapLocationClient(context);

        //获取并设置配置实例
        locationClientOption = new AMapLocationClientOption();

        //使用高精度连续定位模式
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //获取地址信息
        locationClientOption.setNeedAddress(true);

        //默认连续定位
        locationClientOption.setOnceLocation(false);

        //设置定位周期
        locationClientOption.setInterval(interval * 1000);
        lastInterval = interval;

        //若为一次定位,则禁用缓存,设置为一次定位模式
        if (bOnce) {
            // If either option call throws, the error is only printed and the continuous setup
            // built above stays in place.
            try {
                locationClientOption.setLocationCacheEnable(false);
                locationClientOption.setOnceLocation(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //绑定配置
        locationClient.setLocationOption(locationClientOption);

        //绑定回调
        locationClient.setLocationListener(onInternalLocationListener);

        LogUtil.d(TAG, "创建定位客户端：interval:" + interval);
        // Always returns true; the client is configured but not started until startLocation.
        return true;
    }

    //销毁定位服务
    public synchronized void destroyLocationManager() {
        // Before init this does nothing. If the client throws, the error is logged and the fields
        // keep their old values.
        if (!isInitLocationManager()) {
            return;
        }
        try {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationClientOption = null;
        } catch (Exception e) {
            LogUtil.d(TAG, "destroy location error:" + e.getMessage());
        }
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    //启动定位服务
    public synchronized boolean startLocation() {
        if (!isInitLocationManager()) {
            return false;
        }
        // Returns false instead of starting when no client exists.
        getLocationClient().startLocation();
        return true;
    }

    //停止定位服务
    public synchronized boolean stopLocation() {
        if (!isInitLocationManager()) {
            return false;
        }
        getLocationClient().stopLocation();
        return true;
    }

    public synchronized boolean isStartedLocation() {
        if (!isInitLocationManager()) {
            return false;
        }
        return getLocationClient().isStarted();
    }


    /**
     * Receives every location that is not handed to pending once-listeners.
     */
    private AMapLocationListener locationListener;

    public void setLocationListener(AMapLocationListener Listener) {
        this.locationListener = Listener;
    }

    public AMapLocationListener getLocationListener() {
        return this.locationListener;
    }

    //动态设置定位模式
    public synchronized void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
        if (!isInitLocationManager()) {
            return;
        }
        // The option is edited in place and passed to the client again, because the client works
        // from the option it was last given.
        locationClientOption.setLocationMode(mode);
        locationClient.setLocationOption(locationClientOption);
    }

    //获取定位配置
    public synchronized AMapLocationClientOption getLocationClientOption() {
        return this.locationClientOption;
    }

    //更新定位配置
    public synchronized void updateLocationClientOption(AMapLocationClientOption theOption) {
        // Ignored when the option is null or no client exists; otherwise the given option replaces
        // the current one.
        if (theOption == null || locationClient == null) {
            return;
        }
        locationClientOption = theOption;
        locationClient.setLocationOption(locationClientOption);
    }

    public synchronized void setInterval(int interval) {
        // The public path records the period as lastInterval, so restoreInterval returns to it
        // after a once-request.
        setInterval(interval, false);
    }

    //reset为true时为临时修改,不记录为lastInterval
    private synchronized void setInterval(int interval, boolean reset) {
        if (!isInitLocationManager()) {
            return;
        }
        // With reset true, the period changes only temporarily and lastInterval keeps the value to
        // return to.
        if (!reset) {
            lastInterval = interval;
        }
        // Seconds are converted to the option's millis; for example, an interval of 10 becomes
        // 10000.
        locationClientOption.setInterval(interval * 1000);
        locationClient.setLocationOption(locationClientOption);
    }

    private synchronized void restoreInterval() {
        // Compares whole seconds. An option period of 1000 ms gives 1, which differs from a
        // lastInterval of 10, so the period is set back to 10 s without touching lastInterval.
        int lastDotInterval = (int) (locationClientOption.getInterval() / 1000);
        if (lastDotInterval != lastInterval) {
            setInterval(lastInterval, true);
        }
    }

    /**
     * Pending once-listeners; every access goes through synchronized methods on this manager.
     */
    private List<AMapLocationListener> onceLocationListenerList = new LinkedList<AMapLocationListener>();

    public synchronized void addOnceLocationListener(AMapLocationListener listener) {
        if (listener != null) {
            // Each add restarts the overtime clock and forces a 1 s period. A listener added twice
            // is stored and called twice.
            requestOnceTime = System.currentTimeMillis();
            setInterval(1, true);
            onceLocationListenerList.add(listener);
        }
    }

    private synchronized boolean hasOnceLocationListener() {
        return !(onceLocationListenerList.size() == 0);
    }

    /**
     * Returns null when none are pending. Otherwise it returns a snapshot array, then empties the
     * list and resets requestOnceTime, so each stored entry is called once per drain.
     */
    private synchronized AMapLocationListener[] getOnceLocationAndDeleteListeners() {
        if (onceLocationListenerList.size() == 0) {
            return null;
        }
        requestOnceTime = 0;
        AMapLocationListener[] arrays = onceLocationListenerList.toArray(new AMapLocationListener[0]);
        onceLocationListenerList.clear();
        return arrays;
    }


    /**
     * A listener that keeps the manager it was set on and one argument for its callback.
     */
    public static abstract class OnAmapLocationListenerWithArgs<T> implements AMapLocationListener {
        private final LocationManager locationManager;
        private final T listener;

        public OnAmapLocationListenerWithArgs(LocationManager locationManager, T listener) {
            this.locationManager = locationManager;
            this.listener = listener;
        }

        public LocationManager getLocationManager() {
            return locationManager;
        }

        public T getListener() {
            return listener;
        }
    }

    private LocationVerifyListener verifyListener;

    public void setVerifyListener(LocationVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public LocationVerifyListener getVerifyListener() {
        return verifyListener;
    }

    //定位监听回调
    private AMapLocationListener onInternalLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            boolean isVerifyLocation = false;
            boolean isOverTime = false;
            // Without a verify listener, both flags stay false, so pending once-listeners are
            // never served and every fix goes to the regular listener.
            if (hasOnceLocationListener() && getVerifyListener() != null) {
                isVerifyLocation = getVerifyListener().isValidLocation(ApplicationUtil.getApplication(), amapLocation);
                isOverTime = getVerifyListener().isLocationOvertime(ApplicationUtil.getApplication(), requestOnceTime);
            }
            // A fix that passes verification or arrives after the overtime is delivered only to
            // the once-listeners, not to the regular listener.
            if (hasOnceLocationListener() && (isVerifyLocation || isOverTime)) {
                AMapLocationListener[] onceListeners = getOnceLocationAndDeleteListeners();
                // The period is restored before the callbacks run, so a listener that adds a new
                // once-request inside its callback keeps its own 1 s period.
                restoreInterval();
                for (AMapLocationListener listener : onceListeners) {
                    if (listener != null) {
                        listener.onLocationChanged(amapLocation);
                    }
                }
                LogUtil.d(TAG, "onLocationCahanged:once:" + onceListeners.length);
            } else {
                // Fixes are dropped when no regular listener is set.
                if (getLocationListener() != null) {
                    getLocationListener().onLocationChanged(amapLocation);
                    LogUtil.d(TAG, "onLocationCahanged");
                }
            }
        }
    };
}
