/*
 * A static entry point for the location SDK that keeps no state of its own and passes each call on
 * to LocusConfig, LiveTrackingService, the storage and report services, or LocationStore. init
 * must run first. It records the Application in ApplicationUtil, and the methods that take no
 * Context read it back from there. init stores the params and topic, starts the tracking service,
 * and sets up a transfer watcher. It pushes intervals to the service unless server config is used,
 * then clears any track and extend params. requestOnceLocation makes its own LocationManager for
 * each call and tears it down after the first result.
 */
package com.milavan.wireless.locus;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.LocationManager;
import com.milavan.wireless.locus.location.store.LocationStore;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.service.LocationReportService;
import com.milavan.wireless.locus.service.LocationStorageService;
import com.milavan.wireless.locus.transfer.ITransferWatcher;
import com.milavan.wireless.locus.transfer.TransferObserver;
import com.milavan.wireless.locus.transfer.TransferWatcherFactory;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;
import com.milavan.wireless.locus.util.LogUtil;

/**
 * LocusSdk的接口类
 */
public class Locus {
    private static final String TAG = "Locus";

    /**
     * The constructor is private so the class cannot be instantiated; every member is reached
     * statically.
     */
    private Locus() {
    }

    /**
     * 禁用日志打印
     */
    public static void closeLog(Context context) {
        LogUtil.closeLog(context);
    }

    public static boolean enableLog(Context context) {
        return LogUtil.enableLog(context);
    }

    /**
     * 结束轨迹
     */
    public static void endTrack(Context context) {
        // A null context is logged and the call returns without contacting the tracking service.
        if (context == null) {
            LogUtil.e(TAG, "context can not be null!");
            return;
        }
        LiveTrackingService.endTrack(context);
    }

    /**
     * 获取当前配置的自定义参数
     */
    public static ExtendParams getExtendParams() {
        // Uses the Application stored by init instead of a caller context, as do the other
        // context-free getters and setters.
        return LocusConfig.getExtendParams(ApplicationUtil.getApplication());
    }

    /**
     * 获取最近一次的定位结果
     */
    public static SimpleLocation getLastLocation(Context context) {
        return LocationStore.getInstance(context).getLastLocation();
    }

    /**
     * 获取定位参数
     */
    public static LocationParams getLocationParams() {
        return LocusConfig.getLocationParams(ApplicationUtil.getApplication());
    }

    /**
     * 获取当前设置的拦截器
     */
    public static LocationInterceptListener getOnLocationInterceptListener() {
        return LocusConfig.getOnLocationInterceptListener();
    }

    /**
     * 获取轨迹参数
     */
    public static TrackParams getTrackParams() {
        return LocusConfig.getTrackParams(ApplicationUtil.getApplication());
    }

    /**
     * 初始化
     *
     * @param application 宿主application
     * @param params      初始化参数
     */
    public static void init(Application application, String topic, LocusParams params) {
        if (application == null) {
            LogUtil.e(TAG, "Locus init failed, application can not be null");
            return;
        }

        ApplicationUtil.initApplication(application);
        LocusConfig.setInitParams(application, params);
        LocusConfig.setTopic(ApplicationUtil.getApplication(), topic);
        LiveTrackingService.setInitParams(application, params);
        LiveTrackingService.start(application);
        ITransferWatcher watcher = TransferWatcherFactory.createWatcher(params.getTransferType());
        if (watcher != null) {
            watcher.init();
            TransferObserver.getInstance().setWatcher(watcher);
        }
        LocusConfig.setWatcher(watcher);

        LocusParams locusParams = LocusConfig.getInitParams(application);
        // Only when the server-config flag is false are the track and report intervals from the
        // params pushed to the running service.
        if (!locusParams.isUserServerConfig()) {
            LiveTrackingService.updateConfig(application, locusParams.getTrackInterval(), locusParams.getReportinterval());
        }

        // Each init clears track and extend params, so values set through setTrackParams or
        // setExtendParams before init are dropped.
        LocusConfig.setTrackParams(application, null);
        LocusConfig.setExtendParams(application, null);
    }


    /**
     * 启用日志打印
     */
    public static void openLog(Context context) {
        LogUtil.openLog(context);
    }

    /**
     * 直接上报事件
     */
    public static void reportEventParams(Context context, TrackParams trackParams) {
        LiveTrackingService.reportEvent(context, trackParams);
    }

    /**
     * 发起一次定位请求
     */
    public static void requestOnceLocation(Context context, final OnLocationListener onLocationListener) {
        // A null listener returns before any LocationManager is created, so no location request is
        // made.
        if (onLocationListener == null) {
            return;
        }
        LocationManager locationManager = LocationManager.createOnceInstance(context);
        locationManager.setLocationListener(new LocationManager.OnAmapLocationListenerWithArgs<OnLocationListener>(locationManager, onLocationListener) {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopping and destroying the manager on the first callback makes the request
                // one-shot. Only after that is the result converted and handed to the caller.
                if (getLocationManager() != null) {
                    getLocationManager().stopLocation();
                    getLocationManager().destroyLocationManager();
                }
                SimpleLocation simpleLocation = LocationUtils.toSimpleLocationFromLocation(location, null);
                getListener().onLocation(simpleLocation);
            }
        });
        // The listener is attached before init and start so that the first callback already has a
        // handler.
        locationManager.initLocationManager(context, true, 1);
        locationManager.startLocation();
    }

    /**
     * 存储一条轨迹，如有需求可以使用此方法自主上报轨迹点
     */
    public static void saveLocation(Context context, SimpleLocation location) {
        // 调用方未填定位类型时，补上当前的定位模式
        if (location.getLm() == 0) {
            location.setLm(LocationUtils.getLocationMode(context));
        }
        // The location must be non-null because getLm is called on it directly. A lm of 0 is the
        // only value replaced.
        LocationStorageService.saveLocation(context, location);
    }

    /**
     * 直接发往服务端一条轨迹，如有需求可以使用此方法自主上报轨迹点
     */
    public static void saveLocationUploadImmediately(Context context, SimpleLocation location) {
        // 调用方未填定位类型时，补上当前的定位模式
        if (location.getLm() == 0) {
            location.setLm(LocationUtils.getLocationMode(context));
        }
        // Applies the same lm default as saveLocation but hands the point to LocationReportService
        // instead of LocationStorageService.
        LocationReportService.reportLocationImmediately(context, location);
    }

    /**
     * 修改自定义参数
     *
     * @param extendParams 自定义参数
     */
    public static void setExtendParams(ExtendParams extendParams) {
        LocusConfig.setExtendParams(ApplicationUtil.getApplication(), extendParams);
    }

    /**
     * 修改定位参数
     *
     * @param params 定位参数
     */
    public static void setLocationParams(LocationParams params) {
        // Writes the params to config and then pushes them to the running service, so both the
        // stored value and the active service change.
        LocusConfig.setLocationParams(ApplicationUtil.getApplication(), params);
        LiveTrackingService.updateLocationParams(ApplicationUtil.getApplication(), params);
    }

    /**
     * 修改定位模式
     */
    @Deprecated
    public static void setMode(Context context, LocusMode mode) {
        LiveTrackingService.setMode(context, mode);
    }

    /**
     * 设置拦截器
     *
     * @param onLocationInterceptListener 拦截回调
     */
    public static void setOnLocationInterceptListener(LocationInterceptListener onLocationInterceptListener) {
        LocusConfig.setOnLocationInterceptListener(onLocationInterceptListener);
    }

    /**
     * 修改轨迹参数
     *
     * @param trackParams 轨迹参数
     */
    public static void setTrackParams(TrackParams trackParams) {
        LocusConfig.setTrackParams(ApplicationUtil.getApplication(), trackParams);
    }

    /**
     * 开始轨迹
     */
    public static void startTrack(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "context can not be null!");
            return;
        }
        // Prunes stored locations, if needed, before tracking starts and adds more.
        LocationStorageService.tryDeleteLocationsIfTooMuch(context);
        LiveTrackingService.startTrack(context);
    }

    /**
     * 定位模式
     */
    @Deprecated
    public enum LocusMode {
        // 低功耗定位模式，不会使用GPS，只会使用网络定位（Wi-Fi和基站定位）
        Battery_Saving(1, "不会使用GPS，只会使用网络定位(Wi-Fi和基站定位),功耗最小,室内不受影响"),
        //高精度定位模式，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果
        High_Accuracy(2, "会同时使用网络定位和GPS定位，优先返回最高精度的定位结果,功耗最大,推荐室外有网络时使用"),
        //仅用设备定位模式，不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位
        Device_Sensors(3, "不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位,推荐室外无网络时使用");

        public final String desc;
        public final int id;

        /**
         * The ids run 1 to 3 in declaration order: Battery_Saving, High_Accuracy, Device_Sensors.
         */
        LocusMode(int id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }

}
