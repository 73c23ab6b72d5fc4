/*
 * Static entry point that wires the library together. init records the application and
 * configuration, starts the live tracking service and sets up the upload watcher; after that, the
 * other calls read and write settings through LocusConfig, keyed on that application. Tracking is
 * switched on and off through LiveTrackingService, while caller-supplied locations go either to
 * storage or to immediate reporting. requestOnceLocation runs a separate one-shot location manager
 * that shuts itself down after its first result. init must run first, because most methods fetch
 * the application from ApplicationUtil.
 */
package com.milavan.wireless.locus;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.LocationManager;
import com.milavan.wireless.locus.location.LocationStore;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.service.LocationReportService;
import com.milavan.wireless.locus.service.LocationStorageService;
import com.milavan.wireless.locus.transfer.ITransferWatcher;
import com.milavan.wireless.locus.transfer.TransferObserver;
import com.milavan.wireless.locus.transfer.TransferWatcherFactory;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;
import com.milavan.wireless.locus.util.LogUtil;

public class Locus {

    private static final String TAG = Locus.class.getSimpleName();

    private Locus() {
    }

    /**
     * init context,application
     * @param application
     */
    public static void init(final Application application, String topic, LocusParams initParams) {
        // A null application is logged, and the method returns before anything is recorded,
        // leaving the library uninitialised.
        if (application == null) {
            LogUtil.e(TAG, "Locus init failed, application can not be null");
            return;
        }
        // Must come before the following calls, because setTopic and the later accessors obtain
        // the application from ApplicationUtil.
        ApplicationUtil.initApplication(application);

        LocusConfig.setInitParams(application, initParams);

        LocusConfig.setTopic(ApplicationUtil.getApplication(), topic);

        LiveTrackingService.setInitParams(application, initParams);
        LiveTrackingService.start(application);

        // The watcher is built from the transfer type in initParams; a null result skips init and
        // observer registration but is still stored in LocusConfig below.
        ITransferWatcher watcher = TransferWatcherFactory.createWatcher(initParams.getTransferType());
        if (watcher != null) {
            watcher.init();

            TransferObserver.getInstance().setWatcher(watcher);
        }
        LocusConfig.setWatcher(watcher);

        // Reads the stored parameters back instead of using initParams directly; when
        // userServerConfig is false, the local track and report intervals are pushed to the
        // service.
        LocusParams params = LocusConfig.getInitParams(application);
        if(!params.isUserServerConfig()){//用户是本地定制参数
            LiveTrackingService.updateConfig(application,params.getTrackInterval(),params.getReportinterval());
        }

        LocusConfig.setTrackParams(application,null);
        LocusConfig.setExtendParams(application,null);
    }

    /**
     * 开启定位，start后会隔断时间返回定位结果监听
     * @param context
     */
    public static void startTrack(Context context){
        // A null context only logs an error and changes no tracking state.
        if(context==null){
            LogUtil.e(TAG,"context can not be null!");
            return;
        }
        LocationStore.getInstance(context).tryDeleteLocationIfTooMuch();
        LiveTrackingService.startTrack(context);
    }

    /**
     * 关闭定位
     * @param context
     */
    public static void endTrack(Context context) {
        if(context==null){
            LogUtil.e(TAG,"context can not be null!");
            return;
        }
        LiveTrackingService.endTrack(context);
    }

    /**
     * These accessors use the application recorded by init, so they depend on init having run.
     */
    public static void setTrackParams(TrackParams params){
        LocusConfig.setTrackParams(ApplicationUtil.getApplication(),params);
    }

    public static TrackParams getTrackParams(){
        return LocusConfig.getTrackParams(ApplicationUtil.getApplication());
    }

    public static void setExtendParams(ExtendParams params){
        LocusConfig.setExtendParams(ApplicationUtil.getApplication(),params);
    }

    public static ExtendParams getExtendParams(){
        return LocusConfig.getExtendParams(ApplicationUtil.getApplication());
    }


    /**
     * 上传调用者自己的location
     * @param context
     * @param location
     */
    public static void saveLocation(Context context, SimpleLocation location) {
        // An lm of 0 is treated as unset and is replaced with the device's current location mode
        // from LocationUtils before the location is stored.
        if (location.getLm() == 0) {
            int locationMode = LocationUtils.getLocationMode(context);
            location.setLm(locationMode);
        }

        LocationStorageService.saveLocation(context, location);
    }

    /**
     * 上传调用者自己的location，立即上传，并上传本机已缓存的所有数据
     * @param context
     * @param location
     */
    public static void saveLocationUploadImmediately(Context context, SimpleLocation location) {
        if (location.getLm() == 0) {
            int locationMode = LocationUtils.getLocationMode(context);
            location.setLm(locationMode);
        }

        // Unlike saveLocation, this goes to the report service rather than to storage.
        LocationReportService.reportLocationImmediately(context, location);
    }


    /**
     * 上传单个事件信息
     * @param trackParams
     */
    public static void reportEventParams(Context context,TrackParams trackParams){
        LiveTrackingService.reportEvent(context,trackParams);
    }

    public static void openLog(Context context) {
        LogUtil.openLog(context);
    }

    public static void closeLog(Context context) {
        LogUtil.closeLog(context);
    }

    public static boolean enableLog(Context context) {
        return LogUtil.enableLog(context);
    }

    public static LocationInterceptListener getOnLocationInterceptListener(){
        return LocusConfig.getOnLocationInterceptListener();
    }

    public static void setOnLocationInterceptListener(LocationInterceptListener onLocationInterceptListener) {
        LocusConfig.setOnLocationInterceptListener(onLocationInterceptListener);
    }


    /**
     * 获取最近一次的定位信息
     * 成功返回定位信息实体，返回null代表无最近一次信息
     * @param context
     * @return
     */
    public static SimpleLocation getLastLocation(Context context){
        return LocationStore.getInstance(context).getLastLocation();
    }


    public static void requestOnceLocation(Context context, final OnLocationListener listener){
        // A null listener returns at once, without creating a location manager, because no result
        // could be delivered.
        if(listener==null){
            return;
        }

        LogUtil.d(TAG,"version:0.2.7");

        final LocationManager locationManager = LocationManager.createOnceInstance();
        locationManager.setLocationListener(new OnAmapLocationListenerWithArgs(locationManager,listener) {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                //停止持续定位并关闭
                if(this.locationManager != null) {
                    this.locationManager.stopLocation();
                    this.locationManager.destroyLocationManager();
                }
                SimpleLocation location = LocationUtils.toSimpleLocationFromLocation(aMapLocation,null);
                listener.onLocation(location);
            }
        });
        locationManager.initLocationManager(context,true,1);
        locationManager.startLocation();
    }

    /**
     * Carries the manager and the caller's listener as fields so the anonymous callback in
     * requestOnceLocation can reach the manager it must shut down.
     */
    private static abstract class OnAmapLocationListenerWithArgs implements AMapLocationListener{

        LocationManager locationManager;
        OnLocationListener listener;

        public OnAmapLocationListenerWithArgs(LocationManager locationManager,OnLocationListener listener) {
            this.locationManager = locationManager;
            this.listener = listener;
        }
    }

    /**
     * Stores the settings in LocusConfig and also passes them to LiveTrackingService;
     * getLocationParams reads back only the stored copy.
     */
    public static void setLocationParams(LocationParams locationParams){
        LocusConfig.setLocationParams(ApplicationUtil.getApplication(), locationParams);
        LiveTrackingService.updateLocationParams(ApplicationUtil.getApplication(), locationParams);
    }

    public static LocationParams getLocationParams(){
        return LocusConfig.getLocationParams(ApplicationUtil.getApplication());
    }


    /**
     *  *************** 注意下面的内容是已经过期的方法了！！！*************************
     */

    @Deprecated
    public enum LocusMode{
        /**
         * These deprecated mode constants carry ids 1 to 3 with a description; setMode hands the
         * chosen constant to LiveTrackingService.
         */
        Battery_Saving(1, "不会使用GPS，只会使用网络定位(Wi-Fi和基站定位),功耗最小,室内不受影响"),
        High_Accuracy(2, "会同时使用网络定位和GPS定位，优先返回最高精度的定位结果,功耗最大,推荐室外有网络时使用"),
        Device_Sensors(3, "不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位,推荐室外无网络时使用");

        public final int id;
        public final String desc;

        LocusMode(int id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }

    /**
     * 修改定位模式
     * @param context
     * @param mode
     */
    @Deprecated
    public static void setMode(Context context, LocusMode mode){
        LiveTrackingService.setMode(context,mode);
    }
}
