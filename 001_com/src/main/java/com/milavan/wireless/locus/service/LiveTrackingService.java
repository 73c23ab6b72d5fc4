/*
 * Runs continuous location tracking as a background service and uploads the stored fixes. Static
 * helpers put one command into an Intent extra and start the service, and onStartCommand
 * dispatches on whichever extra it finds first. onCreate rebuilds the shared LocationManager
 * client, attaches a verify listener and the location listener, and resumes tracking if
 * TrackingConfig still says it is on. Each fix updates the notification status, is stored through
 * LocationStorageService, and one second later may trigger an upload through
 * LocationReportService. Uploads are also driven by a one-shot AlarmManager alarm that every
 * report reschedules, and the instance fields hold the throttle time and the last saved valid fix
 * shared by these callbacks.
 */
package com.milavan.wireless.locus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.milavan.wireless.locus.LocationMode;
import com.milavan.wireless.locus.LocationParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.locus.config.CNConfig;
import com.milavan.wireless.locus.config.TrackingConfig;
import com.milavan.wireless.locus.location.LocationManager;
import com.milavan.wireless.locus.location.LocationVerifyListener;
import com.milavan.wireless.locus.location.store.EventRecord;
import com.milavan.wireless.locus.location.store.ExceptionRecord;
import com.milavan.wireless.locus.notify.NotifyStatusConfig;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Intents that carry none of the extras handled in onStartCommand are passed on to
 * DaemonService.onStartCommand.
 */
public class LiveTrackingService extends DaemonService {

    private static final String TAG = "LiveTrackingService";

    /**
     * An inner listener that keeps one argument, so a one-shot callback can read back the object
     * it was created for; reportEvent stores a TrackParams here and casts getArgs() back to
     * TrackParams.
     */
    public abstract class OnLocationWithArgsListener implements AMapLocationListener {
        private Object args;

        public OnLocationWithArgsListener(Object args) {
            this.args = args;
        }

        public Object getArgs() {
            return args;
        }

        @Override
        public abstract void onLocationChanged(AMapLocation amapLocation);
    }

    /**
     * In milliseconds: reportLocation skips a call that comes less than 3000 ms after the last
     * sent report. For example, reports at t=10000 and t=12000 differ by 2000, so the second is
     * skipped.
     */
    private static final int MIN_REPORT_INTERVAL = 3 * 1000;// 3秒,定位间隔太短会引起重复上报，故要进行过滤
    /**
     * Used by the verify listener: a fix whose time plus 6000 ms is still earlier than now counts
     * as overtime.
     */
    private static final int MAX_OVER_TIME = 6 * 1000;//接收到当前时间为6秒
    /**
     * The window in which isValidLocation counts the last saved valid fix as recent.
     */
    private static final int MAX_VALID_TIME = 60 * 1000;//距上次定位一分钟内的为有效数据
    /**
     * The window, measured from when priorNiceLocation was saved, in which identical coordinates
     * are treated as a duplicate.
     */
    private static final int MAX_REPETITION_TIME = 60 * 1000;//一分钟内位置数据有重复定位数据
    private static final int MAX_REPORT_INTERVAL = 60 * 10 * 1000;// 最大上报间隔为10分钟
    /**
     * All of these except ACTION_KEEPALIVE are used only as Intent extra keys. ACTION_KEEPALIVE is
     * compared with Intent.getAction() in tryStartKeepAlive.
     */
    private static final String ACTION_KEEPALIVE = "action_keepalive";
    private static final String ACTION_START_TRACK = "action_start_track";
    private static final String ACTION_END_TRACK = "action_end_track";
    private static final String ACTION_REPORT = "action_report";
    private static final String ACTION_UPDATE_TRACK_CONFIG = "action_update_track_config";
    private static final String ACTION_UPDATE_REPORT_CONFIG = "action_update_report_config";
    private static final String ACTION_SET_MODE = "action_set_mode";
    private static final String ACTION_LOCATION_PARAMS = "action_location_params";
    private static final String ACTION_INIT_PARAMS = "action_init_params";
    private static final String ACTION_EVENT_REPORT = "action_event_report";
    private static final String ACTION_UPDATE_NOTIFICATION = "action_update_notification";
    /**
     * Request code of the report alarm. endTrack and getTaskIntent both use it with this service
     * class, so the cancel in endTrack targets the alarm that startTrack and traceReport schedule.
     */
    private static final int CODE_REPORT = 2;
    /**
     * Starts at 0, so the first reportLocation call always passes the throttle, because now minus
     * 0 is far above 3000.
     */
    private long lastReportTime = 0;
    /**
     * Wall-clock time at which saveLocation stored the last valid fix. A value of 0 means no fix
     * yet, and both time checks then treat the fix as having no predecessor.
     */
    private long priorNiceLocationTime;
    private AMapLocation priorNiceLocation;

    /**
     * new Handler() binds to the calling thread's Looper. On a thread without a Looper it throws,
     * and the exception is only printed, so the runnable is dropped.
     */
    private void delayRun(Runnable runnable, int delayTime) {
        try {
            Handler handler = new Handler();
            handler.postDelayed(runnable, delayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyCurrentLocationClient() {
        LocationManager locationManager = LocationManager.getInstance(getApplicationContext());
        locationManager.destroyLocationManager();
        LogUtil.d(TAG, "当前高德定位client不为空, 销毁client");
    }

    /**
     * Undoes startTrack: it stops updates on the shared client, cancels the pending report alarm,
     * clears the persisted tracking flag, resets the notification status and reports a type 2 user
     * event.
     */
    private void endTrack() {
        LogUtil.d(TAG, "endTrack");
        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        {
            stopLocation();
            Intent intent = new Intent(context, getClass());
            intent.putExtra(ACTION_REPORT, Boolean.TRUE);
            // AlarmManager.cancel matches PendingIntents by component and request code, not by
            // extras, so this removes the alarm set through getTaskIntent with CODE_REPORT.
            PendingIntent pendingIntent = PendingIntent.getService(context, CODE_REPORT, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);// 将之前注册闹钟事件源删除掉
        }
        // With the flag false, restoreTrackingIfNeeded will not restart tracking when the service
        // is created again, and tryStartKeepAlive stops re-arming the keep-alive timer.
        TrackingConfig.setTracking(this, false);

        // Sets every status field back to "not started / no result", and uses the current time for
        // both timestamps, so the notification shows tracking as idle.
        NotifyStatusMessage statusMessage = NotifyStatusConfig.getStartStatus(this);
        statusMessage.setStartTrack(false);
        statusMessage.setLocationInit(false);
        statusMessage.setLocationStatus(false);
        statusMessage.setLocationTime(System.currentTimeMillis());
        statusMessage.setLocationError("");
        statusMessage.setReportInit(false);
        statusMessage.setReportStatus(false);
        statusMessage.setReportTime(System.currentTimeMillis());
        statusMessage.setReportError("");
        NotifyStatusConfig.setStartStatus(this, statusMessage);
        updateNotification(this);

        //通知上报
        int locationInterval = TrackingConfig.getTrackInterval(this);
        int reportInterval = TrackingConfig.getReportInterval(this);
        // Records the stop with the current intervals. The event type is 2 here, 1 in startTrack
        // and 3 in updateConfig.
        EventRecord eventRecord = new EventRecord();
        eventRecord.setTime(new Date());
        eventRecord.setReportType(2);
        eventRecord.setTrackInternal(locationInterval);
        eventRecord.setReportInternal(reportInterval);
        LocationReportService.reportUserEvent(this, eventRecord);
    }

    /**
     * Sends the stop command to the service. As in the other static helpers, an exception from
     * startService (for example, when background starts are restricted) is only logged, and the
     * command is lost.
     */
    public static void endTrack(Context context) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_END_TRACK, Boolean.TRUE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same request code, so this
     * returns a fresh PendingIntent whose extra marks the task type.
     */
    private PendingIntent getTaskIntent(Context context, String extra, int requestCode) {
        Intent intent = new Intent(context, getClass());
        intent.putExtra(extra, Boolean.TRUE);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * Receives every fix from the shared client. It first writes the location result into the
     * notification status and then stores the fix.
     */
    private AMapLocationListener onLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (LiveTrackingService.this != null) {
                    NotifyStatusMessage statusMessage = NotifyStatusConfig.getStartStatus(LiveTrackingService.this);
                    statusMessage.setLocationInit(true);
                    statusMessage.setLocationStatus(true);
                    statusMessage.setLocationTime(System.currentTimeMillis());
                    statusMessage.setLocationError("");
                    NotifyStatusConfig.setStartStatus(LiveTrackingService.this, statusMessage);
                    updateNotification(LiveTrackingService.this);
                }
            } else {
                LogUtil.d(TAG, "定位失败:   " + location.getErrorCode());
                if (LiveTrackingService.this != null) {
                    NotifyStatusMessage statusMessage = NotifyStatusConfig.getStartStatus(LiveTrackingService.this);
                    statusMessage.setLocationInit(true);
                    statusMessage.setLocationStatus(false);
                    statusMessage.setLocationTime(System.currentTimeMillis());
                    // The error text joins the code and the info with "_", so code 4 with info
                    // "net error" is stored as "4_net error".
                    statusMessage.setLocationError(location.getErrorCode() + "_" + location.getErrorInfo());
                    NotifyStatusConfig.setStartStatus(LiveTrackingService.this, statusMessage);
                    updateNotification(LiveTrackingService.this);
                }
            }

            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                boolean isFilter = isFilterLocation(getApplication(), location);

                // 过滤与否都按有效位置保存
                if (!isFilter) {
                    saveLocation(getApplicationContext(), location, true);
                } else {
                    saveLocation(getApplicationContext(), location, true);
                }
            } else {
                // 定位失败，保存异常记录
                saveLocation(getApplicationContext(), location, false);
            }
        }
    };

    /**
     * The order matters here: any earlier client is destroyed before the new one is created, so
     * only one client delivers to onLocationListener. Restoring comes last because startLocation
     * returns early unless the manager is already initialized.
     */
    private void init() {
        ApplicationUtil.initTrackingApplication(getApplication());
        destroyCurrentLocationClient();
        initANewLocationClient();
        restoreTrackingIfNeeded();
    }

    /**
     * Creates the shared client with the persisted track interval and attaches the two checks that
     * LocationManager can consult, plus the continuous listener.
     */
    private void initANewLocationClient() {
        LocationManager locationManager = LocationManager.getInstance(getApplicationContext());
        locationManager.initLocationManager(getApplication(), TrackingConfig.getTrackInterval(getApplication()));
        locationManager.setVerifyListener(new LocationVerifyListener() {
            @Override
            public boolean isLocationOvertime(Context context, long curTime) {
                // Example: a fix stamped 7000 ms ago gives curTime + 6000 < now, so it is
                // overtime. One stamped 5000 ms ago is not.
                if (curTime + MAX_OVER_TIME < System.currentTimeMillis()) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean isValidLocation(Context context, AMapLocation location) {
                // A failed fix is invalid. A successful one is valid only if
                // isFilterLocationByAccuracy does not reject it under the distance filter from the
                // init params.
                if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    return false;
                }
                LocusParams params = TrackingConfig.getInitParams(context);
                int trackFilterDistance = params.getDistanceFilter();
                boolean result = isFilterLocationByAccuracy(context, location, trackFilterDistance);
                if (result) {
                    return false;
                }
                return true;
            }
        });
        locationManager.setLocationListener(onLocationListener);
        LogUtil.d(TAG, "创建一个新的定位client");
    }

    /**
     * The duplicate check runs only when the init params enable repetition filtering, and a
     * duplicate returns at once. Otherwise the result comes from the accuracy check alone.
     */
    private boolean isFilterLocation(Context context, AMapLocation location) {
        LocusParams params = TrackingConfig.getInitParams(context);
        int trackFilterDistance = params.getDistanceFilter();


        boolean isFilter = false;
        if (params.isFilterRepetition()) {
            isFilter = isFilterLocationByTime(context, location);
        }
        if (isFilter) {
            return isFilter;
        }

        isFilter = isFilterLocationByAccuracy(context, location, trackFilterDistance);


        return isFilter;
    }

    /**
     * Turns the distance filter into an accuracy threshold. 0 selects the default valid accuracy,
     * and a negative value is used as is, so every fix whose accuracy is not negative is filtered.
     * A positive value is raised to the default minimum; for example, if that minimum were 30, a
     * filter of 10 would become 30 and a filter of 50 would stay 50.
     */
    private boolean isFilterLocationByAccuracy(Context context, AMapLocation location, int trackFilterDistance) {

        int accuracy = 0;
        if (trackFilterDistance == 0) {
            accuracy = CNConfig.getDefaultValidAccuracy();
        } else if (trackFilterDistance < 0) {
            accuracy = trackFilterDistance;
        } else {
            // 过滤距离不得小于默认最小的精度范围
            if (trackFilterDistance < CNConfig.getDefaultMinAccuracy()) {
                accuracy = CNConfig.getDefaultMinAccuracy();
            } else {
                accuracy = trackFilterDistance;
            }
        }

        // 定位精度大于等于指定值进行filter
        if (location.getAccuracy() >= accuracy) {
            LogUtil.d(TAG, "filterLocation:精度过低 ----> 丢弃    ,time: " + location.getTime() + " ,type:" + location.getLocationType() + " ,lat:" + location.getLatitude() + " " +
                    ",lon: " + location.getLongitude() + " ,alt: " + location.getAltitude() + " ,ac:" + location.getAccuracy() + " ,distance: " + accuracy
            );
            return true;
        } else {
            LogUtil.d(TAG, "filterLocation:有效数据 ----> 保存    ,time: " + location.getTime() + " ,type:" + location.getLocationType() + " ,lat:" + location.getLatitude() + " " +
                    ",lon: " + location.getLongitude() + " ,alt: " + location.getAltitude() + " ,ac:" + location.getAccuracy() + " ,distance: " + accuracy
            );
            return false;
        }
    }

    /**
     * A fix is a duplicate only if a valid fix was saved less than 60000 ms ago and altitude,
     * longitude and latitude are all exactly equal as doubles. Any difference in the last digit
     * counts as a new position.
     */
    private boolean isFilterLocationByTime(Context context, AMapLocation location) {
        long curTime = System.currentTimeMillis();


        /*发现1分钟内有位置重复上报数据的现象*/
        if (priorNiceLocation != null && priorNiceLocationTime > 0 && (curTime - priorNiceLocationTime) < MAX_REPETITION_TIME && location.getAltitude() == (priorNiceLocation.getAltitude())
                && location.getLongitude() == priorNiceLocation.getLongitude()
                && location.getLatitude() == priorNiceLocation.getLatitude()) {

            LogUtil.d(TAG, "filterLocation:1 分钟内位置重复 ----> 丢弃    ,time: " + location.getTime() + " ,type:" + location.getLocationType() + " ,lat:" + location.getLatitude() + " " +
                    ",lon: " + location.getLongitude() + " ,alt: " + location.getAltitude() + " ,ac:" + location.getAccuracy()
            );

            return true;
        }
        return false;
    }

    /**
     * Returns true when a valid fix was saved within the last 60000 ms, whatever the location
     * passed in; the location is used only for the log line. It is read only when
     * priorNiceLocationTime > 0, and saveLocation sets that field together with priorNiceLocation.
     */
    private boolean isValidLocation(Context context, AMapLocation location) {
        long curTime = System.currentTimeMillis();

		/*发现1分钟内有位置重复上报数据的现象*/
        if (priorNiceLocationTime > 0 && (curTime - priorNiceLocationTime) < MAX_VALID_TIME) {
            LogUtil.d(TAG, "filterLocation:1 分钟内位置重复 ----> 丢弃    ,time: " + location.getTime() + " ,type:" + location.getLocationType() + " ,lat:" + location.getLatitude() + " " +
                    ",lon: " + location.getLongitude() + " ,alt: " + location.getAltitude() + " ,ac:" + location.getAccuracy()
            );
            return true;
        }
        return false;
    }

    /**
     * Sends a one-off event report; the TrackParams travels as a Parcelable extra.
     */
    public static void reportEvent(Context context, TrackParams params) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_EVENT_REPORT, params);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

    }

    /**
     * Takes a single fix on a separate instance from createOnceInstance, so the continuous client
     * is left running. The first callback stops and destroys that instance before anything is
     * saved.
     */
    private void reportEvent(TrackParams params) {
        final LocationManager locationManager = LocationManager.createOnceInstance(getApplicationContext());
        OnLocationWithArgsListener onLocationWithArgsListener = new OnLocationWithArgsListener(params) {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (locationManager != null) {
                    locationManager.stopLocation();
                    locationManager.destroyLocationManager();
                }

                // The fix is saved with the params if it succeeded, or if no valid fix was saved
                // in the last minute. For example, a failure with the last valid fix 30 s ago
                // becomes an error record, while a failure with the last valid fix 90 s ago is
                // still passed to saveLocation.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS || !isValidLocation(LiveTrackingService.this, priorNiceLocation)) {
                    LogUtil.d(TAG, "reportEvent:onlocation:" + getArgs());
                    // 可以尝试上传数据
                    LocationStorageService.saveLocation(LiveTrackingService.this, amapLocation, (TrackParams) getArgs());

                } else {

                    //上传失败数据
                    LogUtil.d(TAG, "reportEvent:error:" + getArgs());
                    ExceptionRecord exception = new ExceptionRecord();
                    exception.setErrorCode(amapLocation.getErrorCode() + "");
                    exception.setExtendInfo(amapLocation.getErrorInfo());
                    exception.setErrorDetail(amapLocation.getLocationDetail());

                    exception.setReportType(101);//异常数据用特殊的type替换
                    LocationStorageService.saveError(LiveTrackingService.this, exception, (TrackParams) getArgs());
                }
            }
        };
        // The listener is attached before the instance is initialized and started, so the first
        // result cannot arrive without a handler.
        locationManager.setLocationListener(onLocationWithArgsListener);
        // TODO 定位策略(指定或参照TrackingConfig)
        locationManager.initLocationManager(getApplicationContext(), true, 1);
        locationManager.startLocation();
    }

    /**
     * Asks LocationReportService to upload. lastReportTime moves forward only when a report is
     * actually sent, so a skipped call does not extend the 3000 ms window.
     */
    private void reportLocation() {
        //TODO 上报轨迹数据
        long curTime = System.currentTimeMillis();
        if ((curTime - lastReportTime) < MIN_REPORT_INTERVAL) {//防连发
            LogUtil.d(TAG, "上报轨迹--拦截，间隔小于最小间隔：" + (curTime - lastReportTime) / 1000);
            return;
        }

        LogUtil.d(TAG, "上报轨迹--上报");
        LocationReportService.reportLocation(this);
        lastReportTime = curTime;
    }

    // 是否需要恢复追踪
    private void restoreTrackingIfNeeded() {
        // Runs from onCreate, so a recreated service repeats the whole startTrack: it schedules
        // the alarm, resets the notification status and reports a type 1 event again.
        if (TrackingConfig.isTracking(this)) {
            LogUtil.d(TAG, "恢复追踪");
            startTrack();
        }
    }


    /**
     * A valid fix becomes priorNiceLocation, stamped with the receipt time rather than the fix
     * time, and is stored. A failure is stored as an ExceptionRecord of type 101 with no
     * TrackParams. In both cases tryReportLocation is queued to run 1000 ms later.
     */
    private void saveLocation(Context context, AMapLocation location, boolean isValid) {
        if (isValid) {
            priorNiceLocationTime = System.currentTimeMillis();
            priorNiceLocation = location;
        }
        if (isValid) {
            LocationStorageService.saveLocation(getApplication(), location);
        } else {
            ExceptionRecord exception = new ExceptionRecord();
            exception.setErrorCode(location.getErrorCode() + "");
            exception.setExtendInfo(location.getErrorInfo());
            exception.setErrorDetail(location.getLocationDetail());

            exception.setReportType(101);
            LocationStorageService.saveError(this, exception, null);
        }
        delayRun(new Runnable() {
            @Override
            public void run() {
                tryReportLocation();//TODO 这个判断是否需要虚上报有待考究
            }
        }, 1000);
    }

    // 为了统一设置下一个任务
    private static void scheduleNextTask(Context context, int interval, PendingIntent pendingIntent) {
        // The interval is in seconds and is added to the current time. For example, 60 puts the
        // alarm at now + 60 s. set() fires only once, so the chain continues only because
        // traceReport schedules the next alarm.
        Calendar calendar = new GregorianCalendar();
        //TODO 这个时间待确定是否需要加上开始时间
        calendar.add(Calendar.SECOND, interval);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }


    /**
     * Sends the init params, which onStartCommand only persists; tracking is not started by this
     * command.
     */
    public static void setInitParams(Context context, LocusParams params) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_INIT_PARAMS, params);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Any of three missing preconditions (null params, an uninitialized manager or no client
     * option) makes this log and return without changing anything. The track interval is in
     * seconds, so 5 becomes an option interval of 5000 ms.
     */
    private void setLocationParams(LocationParams params) {
        if (params == null) {
            LogUtil.e(TAG, "设置locationMode失败,params is null");
            return;
        }
        if (!LocationManager.getInstance(getApplicationContext()).isInitLocationManager()) {
            LogUtil.e(TAG, "设置locationMode失败,client未初始化");
            return;
        }
        AMapLocationClientOption option = LocationManager.getInstance(getApplicationContext()).getLocationClientOption();
        if (option == null) {
            LogUtil.e(TAG, "设置locationMode失败,option为初始化");
            return;
        }
        option.setLocationCacheEnable(params.isLocationCacheEnable());
        option.setNeedAddress(params.isNeedAddress());
        option.setInterval(params.getTrackInterval() * 1000);
        // The enum is matched by id. An unrecognized id falls back to high accuracy, as setMode
        // does.
        if (params.getLocationMode().getId() == LocationMode.Battery_Saving.getId()) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        } else if (params.getLocationMode().getId() == LocationMode.High_Accuracy.getId()) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else if (params.getLocationMode().getId() == LocationMode.Device_Sensors.getId()) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        } else {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        LocationManager.getInstance(getApplicationContext()).updateLocationClientOption(option);
    }


    /**
     * mode is the id of the Locus.LocusMode sent by the static setMode, and it is compared here
     * with LocationMode ids. Any id that matches none of them selects high accuracy.
     */
    private void setMode(int mode) {
        //TODO 设置定位类型
        if (!LocationManager.getInstance(getApplicationContext()).isInitLocationManager()) {
            LogUtil.e(TAG, "设置mode失败,client未初始化");
            return;
        }
        if (mode == LocationMode.Battery_Saving.id) {
            LocationManager.getInstance(getApplicationContext()).setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        } else if (mode == LocationMode.High_Accuracy.id) {
            LocationManager.getInstance(getApplicationContext()).setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else if (mode == LocationMode.Device_Sensors.id) {
            LocationManager.getInstance(getApplicationContext()).setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        } else {
            LocationManager.getInstance(getApplicationContext()).setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
    }

    public static void setMode(Context context, Locus.LocusMode mode) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_SET_MODE, mode.id);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

    }

    /**
     * Starts the service with no extras. No branch of onStartCommand matches, so only onCreate's
     * init (on the first start) and the superclass handling run.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Requires the shared client to have been initialized by initANewLocationClient; otherwise it
     * only logs.
     */
    private void startLocation() {
        //TODO 开始定位
        if (!LocationManager.getInstance(getApplicationContext()).isInitLocationManager()) {
            LogUtil.e(TAG, "请求定位时,client为空!");
            return;
        }
        LocationManager.getInstance(getApplicationContext()).startLocation();
        LogUtil.d(TAG, "启动高德定位");
    }

    // 安排上报时间
    private void startNextLocationReport() {
        // 由AlarmManager定时器驱动下一次上报
        int reportInterval = TrackingConfig.getReportInterval(getApplicationContext());
        // CODE_REPORT代表任务类型(上报)
        scheduleNextTask(this, reportInterval, getTaskIntent(this, ACTION_REPORT, CODE_REPORT));
    }

    /**
     * Location updates start only if the init params enable them, but the report alarm is
     * scheduled either way, so data stored by other paths still gets uploaded.
     */
    private void startTrack() {
        LogUtil.d(TAG, "startTrack");

        {
            if (TrackingConfig.getInitParams(getApplicationContext()).isOpenLocation()) {
                LogUtil.d(TAG, "启动定位");
                startLocation();
            } else {
                LogUtil.d(TAG, "未启动定位");
            }

            int reportInterval = TrackingConfig.getReportInterval(getApplicationContext());
            // CODE_REPORT代表任务类型(上报)
            scheduleNextTask(getApplicationContext(), reportInterval, getTaskIntent(getApplicationContext(), ACTION_REPORT, CODE_REPORT));
            // This must come before tryStartKeepAlive, which re-arms the keep-alive timer only
            // while TrackingConfig reports tracking as on.
            TrackingConfig.setTracking(this, true);
            // 启动保活定时任务
            tryStartKeepAlive(ACTION_KEEPALIVE);
            LogUtil.d(TAG, "1分钟后进行一次上报");
            //notification 状态保存
            NotifyStatusMessage statusMessage = NotifyStatusConfig.getStartStatus(this);
            // Marks tracking as started with no fix or report yet. onLocationListener and the
            // ACTION_UPDATE_NOTIFICATION command fill these fields in later.
            statusMessage.setStartTrack(true);
            statusMessage.setLocationInit(false);
            statusMessage.setLocationStatus(false);
            statusMessage.setLocationTime(System.currentTimeMillis());
            statusMessage.setLocationError("");
            statusMessage.setReportInit(false);
            statusMessage.setReportStatus(false);
            statusMessage.setReportTime(System.currentTimeMillis());
            statusMessage.setReportError("");
            NotifyStatusConfig.setStartStatus(this, statusMessage);
            updateNotification(this);

            //通知上报
            int locationInterval = TrackingConfig.getTrackInterval(this);
            // Reports the start as a type 1 user event with the persisted track interval and the
            // report interval read above.
            EventRecord eventRecord = new EventRecord();
            eventRecord.setTime(new Date());
            eventRecord.setReportType(1);
            eventRecord.setTrackInternal(locationInterval);
            eventRecord.setReportInternal(reportInterval);
            LocationReportService.reportUserEvent(this, eventRecord);
        }
    }

    /**
     * Sends the start command to the service.
     */
    public static void startTrack(Context context) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_START_TRACK, Boolean.TRUE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Has the same precondition as startLocation; an uninitialized manager means nothing to stop.
     */
    private void stopLocation() {
        if (!LocationManager.getInstance(getApplicationContext()).isInitLocationManager()) {
            LogUtil.e(TAG, "请求定位时,client为空!");
            return;
        }
        LocationManager.getInstance(getApplicationContext()).stopLocation();
        LogUtil.d(TAG, "关闭高德定位");
    }


    /**
     * Handles each report alarm. It schedules the next alarm even when reportLocation skips the
     * upload, so the alarm chain is not broken.
     */
    private void traceReport() {
        LogUtil.e("traceReport", "traceReport");
        reportLocation();
        startNextLocationReport();
    }

    /**
     * The elapsed time is measured from the report time stored in the notification status, which
     * the local variable reads instead of the field of the same name. The interval is in seconds,
     * and 2 * reportInterval * 1000 is computed in int. Example: with an interval of 20 s, 45 s
     * since the last report exceeds 40000, so it reports. With 300 s, 70 s reports through the
     * 60000 branch and 40 s does not.
     */
    private void tryReportLocation() {
        int reportInterval = TrackingConfig.getReportInterval(getApplicationContext());
        NotifyStatusMessage statusMessage = NotifyStatusConfig.getStartStatus(this);
        long lastReportTime = statusMessage.getReportTime();
        long overtime = System.currentTimeMillis() - lastReportTime;

        if (overtime > 2 * reportInterval * 1000) {
            LogUtil.d(TAG, "上报轨迹--定位回调--超过二倍上报间隔，强制上报:" + (overtime / 1000));
            reportLocation();
        } else if (overtime > 60 * 1000) {
            LogUtil.d(TAG, "上报轨迹--定位回调--超过最大上报时间间隔，强制上报:" + (overtime / 1000));
            reportLocation();
        } else {
            LogUtil.d(TAG, "上报轨迹--定位回调--正常间隔内不上报:" + overtime / 1000);
        }
    }

    /**
     * Acts only when the action string equals ACTION_KEEPALIVE (ignoring case) and tracking is on.
     * The timer period is reportInterval × 10 seconds in ms, computed in int; an interval of 60
     * gives 600000.
     */
    private void tryStartKeepAlive(String intentAction) {
        if (ACTION_KEEPALIVE.equalsIgnoreCase(intentAction)) {
            LogUtil.d(TAG, "onStartCommand:startKeepAlive");
            if (TrackingConfig.isTracking(this)) {
                KeepAliveAlarmManager.startAlarmTimer(this, TrackingConfig.getReportInterval(this) * 5 * 2 * 1000, getPackageName(), ACTION_KEEPALIVE, getClass(), 1);
            }
        }
    }

    /**
     * The new track interval is applied to the live client and then both intervals are persisted.
     * An already-scheduled report alarm keeps its time, and the new report interval takes effect
     * when traceReport schedules the next one.
     */
    private void updateConfig(int locationInterval, int reportInterval) {
        LocationManager.getInstance(getApplicationContext()).setInterval(locationInterval);

        TrackingConfig.setTrackInterval(getApplicationContext(), locationInterval);//定位时间间隔
        TrackingConfig.setReportInterval(getApplicationContext(), reportInterval);

        EventRecord eventRecord = new EventRecord();
        eventRecord.setTime(new Date());
        eventRecord.setReportType(3);
        eventRecord.setTrackInternal(locationInterval);
        eventRecord.setReportInternal(reportInterval);
        LocationReportService.reportUserEvent(this, eventRecord);
    }

    /**
     * Both extras are always set here, so the CNConfig defaults in onStartCommand apply only to
     * intents built elsewhere with a single extra.
     */
    public static void updateConfig(Context context, int locationInterval, int reportInterval) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_UPDATE_TRACK_CONFIG, locationInterval);
        intent.putExtra(ACTION_UPDATE_REPORT_CONFIG, reportInterval);

        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }


    /**
     * Sends location options that setLocationParams applies to the running client.
     */
    public static void updateLocationParams(Context context, LocationParams params) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_LOCATION_PARAMS, params);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends report status, usually from the upload side, to be merged into the stored notification
     * status.
     */
    public static void updateNotificationMessage(Context context, NotifyStatusMessage statusMessage) {
        Intent intent = new Intent(context, LiveTrackingService.class);
        intent.putExtra(ACTION_UPDATE_NOTIFICATION, statusMessage);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * init runs each time the service instance is created, which may restart tracking through
     * restoreTrackingIfNeeded.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        init();
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        //TODO 停止服务，未做移除set
        destroyCurrentLocationClient();
    }

    /**
     * Any non-null intent first gets the keep-alive check on its action. After that, the extras
     * are tested in a fixed order and only the first match runs. A null intent, as on a system
     * restart, goes straight to the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动保活定时任务
        String intentAction = null;
        if (intent != null) {
            intentAction = intent.getAction();
            tryStartKeepAlive(intentAction);
        }

        if (intent != null && intent.hasExtra(ACTION_INIT_PARAMS)) {
            LogUtil.d(TAG, "初始化配置");
            // Only persisted. Later reads through TrackingConfig.getInitParams, for the distance
            // filter, repetition filtering and isOpenLocation, pick it up.
            LocusParams params = intent.getParcelableExtra(ACTION_INIT_PARAMS);
            TrackingConfig.setInitParams(this, params);
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_START_TRACK)) {
            LogUtil.d(TAG, "收到启动追踪指令");
            startTrack();
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_END_TRACK)) {
            LogUtil.d(TAG, "收到停止追踪指令");
            endTrack();
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_REPORT)) {
            LogUtil.d(TAG, "收到上报指令");
            traceReport();
            return START_NOT_STICKY;
        } else if (intent != null && (intent.hasExtra(ACTION_UPDATE_TRACK_CONFIG) || intent.hasExtra(ACTION_UPDATE_REPORT_CONFIG))) {
            LogUtil.d(TAG, "更新配置");
            updateConfig(intent.getIntExtra(ACTION_UPDATE_TRACK_CONFIG, CNConfig.getDefaultTrackInterval()), intent.getIntExtra(ACTION_UPDATE_REPORT_CONFIG, CNConfig.getDefaultReportInterval()));
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_SET_MODE)) {
            LogUtil.d(TAG, "设置定位模式");
            setMode(intent.getIntExtra(ACTION_SET_MODE, 1));
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_LOCATION_PARAMS)) {
            LogUtil.d(TAG, "设置定位参数");
            LocationParams params = intent.getParcelableExtra(ACTION_LOCATION_PARAMS);
            setLocationParams(params);
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_EVENT_REPORT)) {
            LogUtil.d(TAG, "上报事件");
            TrackParams params = intent.getParcelableExtra(ACTION_EVENT_REPORT);
            reportEvent(params);
            return START_NOT_STICKY;
        } else if (intent != null && intent.hasExtra(ACTION_UPDATE_NOTIFICATION)) {
            LogUtil.d(TAG, "更新通知栏");
            // Only the report fields are copied over; the location fields stay as the local
            // callbacks set them. The report time saved here is what tryReportLocation measures
            // from.
            NotifyStatusMessage statusMessage = intent.getParcelableExtra(ACTION_UPDATE_NOTIFICATION);
            NotifyStatusMessage localStart = NotifyStatusConfig.getStartStatus(this);
            localStart.setReportInit(statusMessage.isReportInit());
            localStart.setReportStatus(statusMessage.isReportStatus());
            localStart.setReportTime(statusMessage.getReportTime());
            localStart.setReportError(statusMessage.getReportError());
            NotifyStatusConfig.setStartStatus(this, localStart);
            updateNotification(this);
            return START_NOT_STICKY;
        }

        // Intents without a recognized extra, including the plain start and any keep-alive alarm
        // intent, get the superclass's return value.
        return super.onStartCommand(intent, flags, startId);
    }
}
