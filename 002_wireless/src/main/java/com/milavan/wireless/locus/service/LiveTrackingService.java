/*
 * Runs a long-lived Android service that drives location tracking: the static helpers put one
 * command into an Intent extra, onStartCommand dispatches on which extra is present, and the
 * private methods start or stop the location client, persist settings in TrackingConfig and
 * refresh a status notification. Each location callback updates the stored NotifyStatusMessage,
 * filters the fix by repetition and accuracy, saves it through LocationStorageService and, one
 * second later, may trigger an upload through LocationReportService. Uploads are also driven by an
 * AlarmManager alarm that re-arms itself on every ACTION_REPORT delivery. The fields
 * priorNiceLocation and priorNiceLocationTime hold the last accepted fix and are shared by the
 * repetition filter and by event reporting.
 */
package com.milavan.wireless.locus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.milavan.wireless.locus.LocationMode;
import com.milavan.wireless.locus.LocationParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.locus.config.CNConfig;
import com.milavan.wireless.locus.config.TrackingConfig;
import com.milavan.wireless.locus.location.EventRecord;
import com.milavan.wireless.locus.location.LocationManager;
import com.milavan.wireless.locus.location.LocationVerifyListener;
import com.milavan.wireless.locus.notify.NotifyStatusConfig;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Extends DaemonService; each new instance rebuilds the singleton location client in onCreate and
 * resumes tracking if the persisted tracking flag is still set.
 */
public class LiveTrackingService extends DaemonService {

  private final static String TAG        = LiveTrackingService.class.getSimpleName();
  /**
   * These strings are used as extra keys, and a command is recognised by hasExtra rather than by
   * the intent's action; only ACTION_KEEPALIVE is compared against getAction.
   */
  private static final String ACTION_START_TRACK         = "action_start_track";
  private static final String ACTION_END_TRACK           = "action_end_track";
  private static final String ACTION_REPORT              = "action_report";
  private static final String ACTION_UPDATE_TRACK_CONFIG = "action_update_track_config";
  private static final String ACTION_UPDATE_REPORT_CONFIG = "action_update_report_config";
  private static final String ACTION_SET_MODE             = "action_set_mode";
  private static final String ACTION_LOCATION_PARAMS      = "action_location_params";
  private static final String ACTION_INIT_PARAMS          = "action_init_params";
  private static final String ACTION_EVENT_REPORT         = "action_event_report";
  private static final String ACTION_KEEPALIVE            = "action_keepalive";
  private static final String ACTION_UPDATE_NOTIFICATION  = "action_update_notification";


  /**
   * Request code of the report PendingIntent; endTrack rebuilds an intent with this same code to
   * cancel the alarm, so both places must keep using it.
   */
  private static final int CODE_REPORT = 2;

  /**
   * Window used by isValidLocation: a previously accepted fix younger than this counts as still
   * valid.
   */
  private static final int MAX_VALID_TIME = 1 * 60 * 1000;// 最小有效定位时间，一定时间内，不取网络定位

  /**
   * Window used by isFilterLocationByTime: an identical position within this time of the last
   * accepted fix is dropped.
   */
  private static final int MAX_REPETITION_TIME = 1 * 60 * 1000;// 最小有效位置时间，一定时间内，位置重复

  /**
   * Used by isLocationOvertime: a request older than 6 s at check time counts as overtime.
   */
  private static final int MAX_OVER_TIME = 6 * 1000;// 最大的超时时间，超过该时间，丢弃结果

  /**
   * Used by reportLocation: an upload less than 3 s after the previous one is skipped.
   */
  private static final int MIN_REPORT_INTERVAL = 3 * 1000; // 两次上报轨迹的最小间隔

  private static final int MAX_REPORT_INTERVAL = 10 * 60 * 1000; // 最大的上报间隔

  /**
   * Written only by saveLocation for fixes that passed filtering; stays null until the first such
   * fix, and priorNiceLocationTime is stamped in the same step, so a positive time implies a
   * non-null location.
   */
  private AMapLocation priorNiceLocation; // 真实有效的历史高德定位结果
  private long priorNiceLocationTime;// 真实有效的历史高德定位结果的请求时间
  /**
   * Held in memory only, so it is 0 on every new service instance and the first reportLocation
   * call after creation always passes the 3 s gate.
   */
  private long lastReportTime = 0;

  @Override
  public void onCreate() {
    super.onCreate();
    init();
    LogUtil.d(TAG, "onCreate");
  }

  /**
   * Order matters: any client left in the singleton is destroyed before a new one is built, and
   * tracking is restored last because startLocation returns early while the client is not
   * initialised.
   */
  private void init(){
    ApplicationUtil.initTrackingApplication(getApplication());
    destroyCurrentLocationClient();
    initANewLocationClient();
    restoreTrackingIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtil.d(TAG, "onDestroy");
    // Releases the location client only; a pending report alarm is left in place, and when it
    // fires it starts the service again.
    destroyCurrentLocationClient();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The keep-alive check runs before dispatch; an ACTION_KEEPALIVE intent carries none of the
    // command extras, so it ends in super.onStartCommand.
    if(intent!=null){
      String action = intent.getAction();
      tryStartKeepAlive(action);
    }
    // Branches are tested in this fixed order and only the first matching extra is handled, so an
    // intent carrying two command extras runs only the earlier one.
    if(intent != null && intent.hasExtra(ACTION_INIT_PARAMS)){
      LogUtil.d(TAG, "初始化配置");
      LocusParams params = intent.getParcelableExtra(ACTION_INIT_PARAMS);
      if(this!= null) {
        TrackingConfig.setInitParams(this, params);
      }
      return START_NOT_STICKY;
    }

    if(intent != null && intent.hasExtra(ACTION_START_TRACK)){
      LogUtil.d(TAG, "收到启动追踪指令");
      startTrack();
      return START_NOT_STICKY;
    }
    else if(intent != null && intent.hasExtra(ACTION_END_TRACK)){
      LogUtil.d(TAG, "收到停止追踪指令");
      endTrack();
      return START_NOT_STICKY;
    }
    else if(intent != null && intent.hasExtra(ACTION_REPORT)){
      LogUtil.d(TAG, "收到上报指令");
      traceReport();
      return START_NOT_STICKY;
    }
    else if(intent != null && (intent.hasExtra(ACTION_UPDATE_TRACK_CONFIG) || intent.hasExtra(ACTION_UPDATE_REPORT_CONFIG))){
      LogUtil.d(TAG, "更新配置");
      // Each missing key falls back to its CNConfig default; for example an intent carrying only a
      // report interval of 30 also resets the track interval to the default.
      int trackinterval = intent.getIntExtra(ACTION_UPDATE_TRACK_CONFIG, CNConfig.getDefaultTrackInterval());
      int reportInterval = intent.getIntExtra(ACTION_UPDATE_REPORT_CONFIG, CNConfig.getDefaultReportInterval());
      updateConfig(trackinterval, reportInterval);
      return START_NOT_STICKY;
    }
    else if(intent!=null && intent.hasExtra(ACTION_SET_MODE)){
      LogUtil.d(TAG, "设置定位模式");
      // A missing mode falls back to 1, which setMode compares against the LocationMode ids.
      int mode = intent.getIntExtra(ACTION_SET_MODE, 1);
      setMode(mode);
      return START_NOT_STICKY;
    }
    else if(intent!=null && intent.hasExtra(ACTION_LOCATION_PARAMS)){
      LogUtil.d(TAG, "设置定位参数");
      LocationParams params = intent.getParcelableExtra(ACTION_LOCATION_PARAMS);
      setLocationParams(params);
      return START_NOT_STICKY;
    }
    else if(intent!=null && intent.hasExtra(ACTION_EVENT_REPORT)){
      LogUtil.d(TAG, "上报事件");
      TrackParams params = intent.getParcelableExtra(ACTION_EVENT_REPORT);
      reportEvent(params);
      return START_NOT_STICKY;
    }
    else if(intent!=null && intent.hasExtra(ACTION_UPDATE_NOTIFICATION)){
      LogUtil.d(TAG, "更新通知栏");
      NotifyStatusMessage msg = intent.getParcelableExtra(ACTION_UPDATE_NOTIFICATION);
      if(this!= null) {
        // Only the four report fields are copied onto the stored status; the start flag and
        // location fields keep their stored values.
        NotifyStatusMessage newMsg = NotifyStatusConfig.getStartStatus(this);
        newMsg.setReportInit(msg.isReportInit());
        newMsg.setReportStatus(msg.isReportStatus());
        newMsg.setReportTime(msg.getReportTime());
        newMsg.setReportError(msg.getReportError());
        NotifyStatusConfig.setStartStatus(this, newMsg);
        updateNotification(this);
      }
      return START_NOT_STICKY;
    }
    // Intents with no recognised extra, including a null intent and the bare intent from start(),
    // are left to DaemonService.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Registers a one-shot listener on the singleton LocationManager; the TrackParams ride along as
   * the listener's args and are cast back inside the callback.
   */
  private void reportEvent(final TrackParams params) {
    LocationManager.getInstance().addOnceLocationListener(new OnLocationWithArgsListener(params) {

      @Override
      public void onLocationChanged(AMapLocation aMapLocation) {
        // The fresh fix is saved when it succeeded or when no accepted fix exists within
        // MAX_VALID_TIME; for example a failed fix 30 s after the last accepted one saves
        // priorNiceLocation instead, while the same failure at 90 s saves the failed fix itself.
        if (aMapLocation.getErrorCode() == 0 || !isValidLocation(LiveTrackingService.this, priorNiceLocation)) {
          LogUtil.d(TAG, "reportEvent:onlocation:" + getArgs());
          LocationStorageService.saveLocation(LiveTrackingService.this, aMapLocation, (TrackParams) getArgs());
        } else {
          // This repeats the negation of the else condition, so it always holds in this branch.
          if (isValidLocation(LiveTrackingService.this, priorNiceLocation)) {
            LogUtil.d(TAG, "reportEvent:history:" + getArgs());
            LocationStorageService.saveLocation(LiveTrackingService.this, priorNiceLocation, (TrackParams) getArgs());
          }
        }
      }
    });
  }

  /**
   * Handler of the report alarm: it uploads, then re-arms the alarm, so the chain continues even
   * when the upload is throttled.
   */
  private void traceReport() {
    LogUtil.e("traceReport", "traceReport");
    reportLocation();

    startNextLocationReport();
  }

  private void reportLocation(){
    long currentTime = System.currentTimeMillis();
    // Example: an alarm upload at t followed by a location-triggered one at t+2 s drops the
    // second.
    if((currentTime - lastReportTime) < MIN_REPORT_INTERVAL){
      // 拦截无意义的上报
      LogUtil.d(TAG, "上报轨迹--拦截，间隔小于最小间隔："+(currentTime-lastReportTime)/1000);
      return;
    }
    LogUtil.d(TAG, "上报轨迹--上报");
    LocationReportService.reportLocation(this);
    // Updated only after passing the gate, so skipped calls do not extend the 3 s window.
    lastReportTime = currentTime;
  }


  /**
   * Judges elapsed time from the report time in the stored notification status, not from the
   * lastReportTime field; the local variable shadows that field.
   */
  private void tryReportLocation(){
    if(this!= null) {
      int reportInterval = TrackingConfig.getReportInterval(getApplicationContext());
      NotifyStatusMessage newMsg = NotifyStatusConfig.getStartStatus(this);
      long lastReportTime = newMsg.getReportTime();
      long currentTime = System.currentTimeMillis();
      long realInterval = currentTime - lastReportTime;
      // The report interval is in seconds; because the next branch fires above 60 s, the effective
      // threshold is the smaller of twice the interval and 60 s, e.g. 40 s for an interval of 20
      // and 60 s for an interval of 300.
      if(realInterval > reportInterval * 1000 * 2){
        // 超过2倍时间间隔上报点一次
        LogUtil.d(TAG, "上报轨迹--定位回调--超过二倍上报间隔，强制上报:" + realInterval/1000);
        reportLocation();
      }else if(realInterval> 60 * 1000){
        // 超过1分钟上报点一次
        LogUtil.d(TAG, "上报轨迹--定位回调--超过最大上报时间间隔，强制上报:" + realInterval/1000);
        reportLocation();
      }
      else{
        LogUtil.d(TAG, "上报轨迹--定位回调--正常间隔内不上报:" + realInterval/1000);
      }
    }
  }

  /**
   * Duration is in seconds, added to the current wall-clock time; this is a one-shot RTC_WAKEUP
   * alarm, so the caller must schedule the next one itself.
   */
  private static void scheduleNextTask(Context context, int duration, PendingIntent alarmIntent) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Calendar calendar = new GregorianCalendar();
    calendar.add(GregorianCalendar.SECOND, duration);
    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
  }

  /**
   * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, and
   * AlarmManager.set replaces an alarm with a matching intent, so at most one report alarm is
   * pending.
   */
  private PendingIntent getTaskIntent(Context context, String action, int requestCode) {
    Intent intent = new Intent(context, getClass());
    intent.putExtra(action, Boolean.TRUE);
    return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
  }

  /**
   * Reads the interval at scheduling time, so a changed report interval applies from the next
   * re-arm.
   */
  private void startNextLocationReport() {
    int reportInterval = TrackingConfig.getReportInterval(getApplicationContext());
    scheduleNextTask(this, reportInterval, getTaskIntent(this, ACTION_REPORT, CODE_REPORT));
  }

  /**
   * Runs both for an explicit start command and from restoreTrackingIfNeeded, so recreating the
   * service while tracking again re-arms the alarm, resets the status and sends a start event.
   */
  private void startTrack() {
    LogUtil.d(TAG, "startTrack");

    LocusParams params = TrackingConfig.getInitParams(getApplicationContext());
    // The report alarm and tracking flag below are set even when location is disabled, so stored
    // data keeps being uploaded.
    if(params.isOpenLocation()) {
      LogUtil.d(TAG, "启动定位");
      startLocation();
    }else{
      LogUtil.d(TAG, "未启动定位");
    }

    // 开启新的定时器
    int reportInterval = TrackingConfig.getReportInterval(getApplicationContext());
    scheduleNextTask(getApplicationContext(), reportInterval, getTaskIntent(getApplicationContext(), ACTION_REPORT, CODE_REPORT));
    // The flag must be set before tryStartKeepAlive, which starts the keep-alive timer only while
    // isTracking is true.
    TrackingConfig.setTracking(this     , true);
    tryStartKeepAlive(ACTION_KEEPALIVE);
    LogUtil.d(TAG, "1分钟后进行一次上报");

    if(this != null) {
      // Every field is reset and both timestamps are set to now, so tryReportLocation measures
      // elapsed time from the start of tracking and forces no upload until its threshold has
      // passed.
      NotifyStatusMessage msg = NotifyStatusConfig.getStartStatus(this);
      msg.setStartTrack(true);
      msg.setLocationInit(false);
      msg.setLocationStatus(false);
      msg.setLocationTime(System.currentTimeMillis());
      msg.setLocationError("");
      msg.setReportInit(false);
      msg.setReportStatus(false);
      msg.setReportTime(System.currentTimeMillis());
      msg.setReportError("");
      NotifyStatusConfig.setStartStatus(this, msg);
      updateNotification(this);

      int trackInternal = TrackingConfig.getTrackInterval(this);
      // Coordinates are zero; the three event records in this class differ only in the setRt
      // value, 1 here, 2 in endTrack and 3 in updateConfig.
      EventRecord record = new EventRecord();
      record.setSuc(false);
      record.setLat(0);
      record.setLon(0);
      record.setT(new Date());
      record.setRt(1);
      record.setTi(trackInternal);
      record.setRi(reportInterval);

      LocationReportService.reportUserEvent(this, record);
    }
  }

  /**
   * Acts only when the intent action equals ACTION_KEEPALIVE, ignoring case, and tracking is on;
   * the delay passed is reportInterval×10 s in milliseconds, e.g. an interval of 60 gives 600000
   * ms.
   */
  private void tryStartKeepAlive(String action){
    if (ACTION_KEEPALIVE.equalsIgnoreCase(action)) {
      LogUtil.d(TAG, "onStartCommand:startKeepAlive");
      if (TrackingConfig.isTracking(this)) {
        int interval = TrackingConfig.getReportInterval(this);
        KeepAliveAlarmManager.startAlarmTimer(this, interval*10*1000,
                getPackageName(), ACTION_KEEPALIVE, this.getClass(), 1);
      }
    }
  }

  /**
   * Stops location, cancels the report alarm, clears the tracking flag, then resets the status;
   * once the flag is cleared, a later ACTION_KEEPALIVE no longer restarts the keep-alive timer.
   */
  private void endTrack() {

    LogUtil.d(TAG, "endTrack");

    Context context = getApplicationContext();

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // stop location
    stopLocation();

    // stop alarm manager
    Intent reportIntent = new Intent(context, this.getClass());
    reportIntent.putExtra(ACTION_REPORT, Boolean.TRUE);
    // Rebuilds an intent equal to the one from getTaskIntent with the same request code so that
    // alarmManager.cancel matches the scheduled report alarm.
    PendingIntent reportOperation = PendingIntent.getService(context, CODE_REPORT, reportIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    alarmManager.cancel(reportOperation);

    // set TrackingConfig.setTracking
    TrackingConfig.setTracking(this, false);

    if(this != null) {
      NotifyStatusMessage msg = NotifyStatusConfig.getStartStatus(this);
      msg.setStartTrack(false);
      msg.setLocationInit(false);
      msg.setLocationStatus(false);
      msg.setLocationTime(System.currentTimeMillis());
      msg.setLocationError("");
      msg.setReportInit(false);
      msg.setReportStatus(false);
      msg.setReportTime(System.currentTimeMillis());
      msg.setReportError("");
      NotifyStatusConfig.setStartStatus(this, msg);
      updateNotification(this);

      int trackInternal = TrackingConfig.getTrackInterval(this);
      int reportInterval = TrackingConfig.getReportInterval(this);
      EventRecord record = new EventRecord();
      record.setSuc(false);
      record.setLat(0);
      record.setLon(0);
      record.setT(new Date());
      record.setRt(2);
      record.setTi(trackInternal);
      record.setRi(reportInterval);

      LocationReportService.reportUserEvent(this, record);
    }
  }

  /**
   * Ignored, with only a log line, until the client is initialised; ids that match no LocationMode
   * fall back to high accuracy.
   */
  private void setMode(int mode){
    if(!LocationManager.getInstance().isInitLocationManager()){
      LogUtil.e(TAG, "设置mode失败,client未初始化");
      return;
    }

    if(mode == LocationMode.Battery_Saving.id){
      LocationManager.getInstance().setLocationMode(AMapLocationMode.Battery_Saving);
    }
    else if(mode == LocationMode.High_Accuracy.id){
      LocationManager.getInstance().setLocationMode(AMapLocationMode.Hight_Accuracy);
    }
    else if(mode == LocationMode.Device_Sensors.id){
      LocationManager.getInstance().setLocationMode(AMapLocationMode.Device_Sensors);
    }
    else{ // 默认高精度
      LocationManager.getInstance().setLocationMode(AMapLocationMode.Hight_Accuracy);
    }
  }

  /**
   * Edits the option object held by the singleton and pushes it back; the track interval is given
   * in seconds and converted to milliseconds, e.g. 10 becomes 10000.
   */
  private void setLocationParams(LocationParams params){
    if(params == null){
      LogUtil.e(TAG, "设置locationMode失败,params is null");
      return;
    }

    if(!LocationManager.getInstance().isInitLocationManager()){
      LogUtil.e(TAG, "设置locationMode失败,client未初始化");
      return;
    }
    AMapLocationClientOption option = LocationManager.getInstance().getLocationClientOption();
    if(option == null){
      LogUtil.e(TAG, "设置locationMode失败,option为初始化");
      return;
    }

    option.setLocationCacheEnable(params.isLocationCacheEnable());
    option.setNeedAddress(params.isNeedAddress());
    option.setInterval(params.getTrackInterval()*1000);
    if(params.getLocationMode().getId() == LocationMode.Battery_Saving.getId()){
      option.setLocationMode(AMapLocationMode.Battery_Saving);
    }
    else if(params.getLocationMode().getId() == LocationMode.High_Accuracy.getId()){
      option.setLocationMode(AMapLocationMode.Hight_Accuracy);
    }
    else if(params.getLocationMode().getId() == LocationMode.Device_Sensors.getId()){
      option.setLocationMode(AMapLocationMode.Device_Sensors);
    }
    else{ // 默认高精度
      option.setLocationMode(AMapLocationMode.Hight_Accuracy);
    }

    LocationManager.getInstance().updateLocationClientOption(option);
  }

  /**
   * Called before each new client is created so the singleton holds one at a time; the log line is
   * printed whether or not a client existed.
   */
  private void destroyCurrentLocationClient(){
    // destroy current location client
    LocationManager.getInstance().destroyLocationManager();
    LogUtil.d(TAG, "当前高德定位client不为空, 销毁client");
  }

  private void initANewLocationClient(){
    // The new client starts with the persisted track interval.
    LocationManager.getInstance().initLocationManager(getApplication(), TrackingConfig.getTrackInterval(getApplication()));

    // 设置定位结果校验监听
    LocationManager.getInstance().setVerifyListener(new LocationVerifyListener() {
      @Override
      public boolean isValidLocation(Context context, AMapLocation location) {
        // This anonymous method shadows the service's own isValidLocation; it judges the given
        // fix, not the age of priorNiceLocation.
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
          return false;
        }
        LocusParams params = TrackingConfig.getInitParams(context);
        int validAccuracy = params.getDistanceFilter();
        if (!isFilterLocationByAccuracy(context, location, validAccuracy)) {
          return true;
        } else{
          return false;
        }
      }

      @Override
      public boolean isLocationOvertime(Context context, long requestTime) {
        long curTime = System.currentTimeMillis();
        // Example: a request made at 1000 ms is overtime at 7001 ms but not at 7000 ms, because
        // the comparison is strict.
        if ((requestTime + MAX_OVER_TIME) < curTime ) {
          return true;
        } else {
          return false;
        }
      }
    });

    LocationManager.getInstance().setLocationListener(onLocationListener);
    LogUtil.d(TAG, "创建一个新的定位client");
  }

  /**
   * Updates the notification status for every callback, including fixes that are later filtered
   * out, before deciding whether to persist the fix.
   */
  private AMapLocationListener onLocationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation location) {
      if(location.getErrorCode() == 0) {
        if(LiveTrackingService.this!= null) {
          // 定位成功
          NotifyStatusMessage msg = NotifyStatusConfig.getStartStatus(LiveTrackingService.this);
          msg.setLocationInit(true);
          msg.setLocationStatus(true);
          msg.setLocationTime(System.currentTimeMillis());
          msg.setLocationError("");
          NotifyStatusConfig.setStartStatus(LiveTrackingService.this, msg);
          updateNotification(LiveTrackingService.this);
        }
      }
      else{
        // 定位失败
        LogUtil.d(TAG, "定位失败:   "+location.getErrorCode());
        if(LiveTrackingService.this!= null) {
          NotifyStatusMessage msg = NotifyStatusConfig.getStartStatus(LiveTrackingService.this);
          msg.setLocationInit(true);
          msg.setLocationStatus(false);
          msg.setLocationTime(System.currentTimeMillis());
          msg.setLocationError(location.getErrorCode() + "_" + location.getErrorInfo());
          NotifyStatusConfig.setStartStatus(LiveTrackingService.this, msg);
          updateNotification(LiveTrackingService.this);
        }
      }

      // Accepted successful fixes become priorNiceLocation; failed fixes are saved with false and
      // leave it unchanged; filtered successful fixes are neither saved nor followed by a report
      // check.
      if(location.getErrorCode() == 0){
        if(!isFilterLocation(getApplication(), location)){
          saveLocation(getApplicationContext(), location, true);
        }
      } else {// 定位失败时也保存本次结果
        saveLocation(getApplicationContext(), location, false);
      }
    }
  };

  /**
   * Returns true when an accepted fix exists that is younger than MAX_VALID_TIME; the location
   * argument is used only for logging and context is unused.
   */
  private boolean isValidLocation(Context context, AMapLocation location) {
    long nowTime = System.currentTimeMillis();
    if(priorNiceLocationTime > 0 && (nowTime-priorNiceLocationTime) < MAX_VALID_TIME){
      LogUtil.d(TAG, "filterLocation:" + (MAX_REPETITION_TIME / (60 * 1000)) + " 分钟内位置重复"
              + " ----> 丢弃    "
              + ",time: " + location.getTime()
              + " ,type:" + location.getLocationType()
              + " ,lat:" + location.getLatitude()
              + " ,lon: " + location.getLongitude()
              + " ,alt: " + location.getAltitude()
              + " ,ac:" + location.getAccuracy()
      );
      return true;
    } else{
      return false;
    }
  }

  /**
   * The repetition check runs only when isFilterRepetition is set and short-circuits; the accuracy
   * check always runs otherwise.
   */
  private boolean isFilterLocation(Context context, AMapLocation location) {
    LocusParams params = TrackingConfig.getInitParams(context);
    int validAccuracy = params.getDistanceFilter();
    boolean isFilter = false;
    if (params.isFilterRepetition()) {
      isFilter = isFilterLocationByTime(context, location);
    }

    if (isFilter) {
      return isFilter;
    }

    isFilter = isFilterLocationByAccuracy(context, location, validAccuracy);
    return isFilter;
  }

  private boolean isFilterLocationByAccuracy(Context context, AMapLocation location, int validAccuracy) {

    // 0 selects the default valid accuracy and a positive value below the minimum is raised to it;
    // a negative value passes through unchanged, so every non-negative accuracy is dropped.
    if(validAccuracy==0){
      validAccuracy = CNConfig.getDefaultValidAccuracy();
    }
    else if(validAccuracy>0 && validAccuracy < CNConfig.getDefaultMinAccuracy()){
      validAccuracy = CNConfig.getDefaultMinAccuracy();
    }

    // Returning true means drop; example with validAccuracy 100: an accuracy of 100.0 is dropped
    // and 99.9 is kept.
    if (location.getAccuracy() >=  validAccuracy) {
      LogUtil.d(TAG, "filterLocation:精度过低"
              + " ----> 丢弃    "
              + ",time: " + location.getTime()
              + " ,type:" + location.getLocationType()
              + " ,lat:" + location.getLatitude()
              + " ,lon: " + location.getLongitude()
              + " ,alt: " + location.getAltitude()
              + " ,ac:" + location.getAccuracy()
              + " ,distance: " + validAccuracy
      );
      return true;
    } else {
      LogUtil.d(TAG, "filterLocation:有效数据"
              + " ----> 保存    "
              + ",time: " + location.getTime()
              + " ,type:" + location.getLocationType()
              + " ,lat:" + location.getLatitude()
              + " ,lon: " + location.getLongitude()
              + " ,alt: " + location.getAltitude()
              + " ,ac:" + location.getAccuracy()
              + " ,distance: " + validAccuracy
      );
      return false;
    }
  }

  private boolean isFilterLocationByTime(Context context, AMapLocation location) {
    long nowTime = System.currentTimeMillis();

    // Coordinates must match exactly as doubles, and the window runs from when the prior fix was
    // saved, not from its own timestamp; an identical fix 40 s later is dropped, one 70 s later is
    // kept.
    if(priorNiceLocation!=null
            && priorNiceLocationTime > 0
            && (nowTime-priorNiceLocationTime) < MAX_REPETITION_TIME
            && location.getAltitude() == priorNiceLocation.getAltitude()
            && location.getLongitude() == priorNiceLocation.getLongitude()
            && location.getLatitude() == priorNiceLocation.getLatitude()){

      LogUtil.d(TAG, "filterLocation:" + (MAX_REPETITION_TIME / (60 * 1000)) + " 分钟内位置重复"
              + " ----> 丢弃    "
              + ",time: " + location.getTime()
              + " ,type:" + location.getLocationType()
              + " ,lat:" + location.getLatitude()
              + " ,lon: " + location.getLongitude()
              + " ,alt: " + location.getAltitude()
              + " ,ac:" + location.getAccuracy()
      );
      return true;
    } else{
      return false;
    }
  }


  /**
   * The boolean parameter shadows the field, hence this.priorNiceLocation; only accepted
   * successful fixes pass true.
   */
  private void saveLocation(Context context, AMapLocation location, boolean priorNiceLocation) {
    if (priorNiceLocation) {
      priorNiceLocationTime = System.currentTimeMillis();
      this.priorNiceLocation = location;
    }
    LocationStorageService.saveLocation(getApplication(), location);
    // The report check is delayed one second after storing the fix.
    delayRun(new Runnable() {
      @Override
      public void run() {
        tryReportLocation();
      }
    }, 1000);
  }

  /**
   * new Handler() binds to the calling thread's Looper and throws if there is none; that exception
   * is caught and printed, and the runnable is then never run.
   */
  private void delayRun(Runnable runnable, int delayTime) {
    try {
      new Handler().postDelayed(runnable, delayTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns with only a log line while the client is not initialised, so init must have run first.
   */
  private void startLocation() {
    if(!LocationManager.getInstance().isInitLocationManager()){
      LogUtil.e(TAG, "请求定位时,client为空!");
      return;
    }
    LocationManager.getInstance().startLocation();
    LogUtil.d(TAG, "启动高德定位");
  }


  private void stopLocation() {
    if(!LocationManager.getInstance().isInitLocationManager()){
      LogUtil.e(TAG, "请求定位时,client为空!");
      return;
    }
    LocationManager.getInstance().stopLocation();
    LogUtil.d(TAG, "关闭高德定位");
  }

  /**
   * Uses the persisted flag, so tracking resumes whenever a new service instance is created while
   * it was on.
   */
  private void restoreTrackingIfNeeded(){
    if(TrackingConfig.isTracking(this)){
      LogUtil.d(TAG, "恢复追踪");
      startTrack();
    }
  }

  /**
   * The track interval is applied to the live client at once; the report interval is only
   * persisted and takes effect at the next alarm re-arm and in tryReportLocation.
   */
  private void updateConfig(int trackInterval, int reportInterval) {
    LocationManager.getInstance().setInterval(trackInterval);
    TrackingConfig.setTrackInterval(getApplicationContext(), trackInterval);
    TrackingConfig.setReportInterval(getApplicationContext(), reportInterval);

    if(this != null) {
      EventRecord record = new EventRecord();
      record.setSuc(false);
      record.setLat(0);
      record.setLon(0);
      record.setT(new Date());
      record.setRt(3);
      record.setTi(trackInterval);
      record.setRi(reportInterval);

      LocationReportService.reportUserEvent(this, record);
    }
  }

  /**
   * Sends no command extra, so it only creates the service (which restores tracking if needed);
   * any exception from startService, such as the platform refusing a background start, is logged
   * and swallowed.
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
   * Each static helper sets exactly one command extra and follows the same log-and-swallow pattern
   * on failure.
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
   * The receiver reads this extra with getParcelableExtra, so TrackParams must be Parcelable.
   */
  public static void reportEvent(Context context, TrackParams trackParams) {
      Intent intent = new Intent(context, LiveTrackingService.class);
      intent.putExtra(ACTION_EVENT_REPORT, trackParams);
      try {
        context.startService(intent);
      } catch (Exception e) {
        LogUtil.e(TAG, e.getMessage());
      }
  }

  /**
   * Both keys are always set here, so calls through this helper never fall back to the CNConfig
   * defaults.
   */
  public static void updateConfig(Context context, int trackInterval, int reportInterval) {
    Intent intent = new Intent(context, LiveTrackingService.class);
    intent.putExtra(ACTION_UPDATE_TRACK_CONFIG, trackInterval);
    intent.putExtra(ACTION_UPDATE_REPORT_CONFIG, reportInterval);
    try {
      context.startService(intent);
    } catch (Exception e) {
      LogUtil.e(TAG, e.getMessage());
    }
  }

  public static void setInitParams(Context context, LocusParams params){
    Intent intent = new Intent(context, LiveTrackingService.class);
    intent.putExtra(ACTION_INIT_PARAMS, params);
    try {
      context.startService(intent);
    } catch (Exception e) {
      LogUtil.e(TAG, e.getMessage());
    }
  }

  public static void updateLocationParams(Context context, LocationParams params){
    Intent intent = new Intent(context, LiveTrackingService.class);
    intent.putExtra(ACTION_LOCATION_PARAMS, params);
    try {
      context.startService(intent);
    } catch (Exception e) {
      LogUtil.e(TAG, e.getMessage());
    }
  }

  /**
   * Sends mode.id, which setMode compares against LocationMode ids; an id with no match there
   * becomes high accuracy.
   */
  public static void setMode(Context context, Locus.LocusMode mode){
    Intent intent = new Intent(context, LiveTrackingService.class);
    intent.putExtra(ACTION_SET_MODE, mode.id);
    try {
      context.startService(intent);
    } catch (Exception e) {
      LogUtil.e(TAG, e.getMessage());
    }
  }

  /**
   * The receiver copies only the report fields of this message onto the stored status.
   */
  public static void updateNotificationMessage(Context context, NotifyStatusMessage msg){
    Intent intent = new Intent(context, LiveTrackingService.class);
    intent.putExtra(ACTION_UPDATE_NOTIFICATION, msg);
    try {
      context.startService(intent);
    } catch (Exception e) {
      LogUtil.e(TAG, e.getMessage());
    }
  }

  /**
   * Inner class, so each instance holds the service; it carries an arbitrary object to the
   * callback, which reportEvent casts back to TrackParams.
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
    public abstract void onLocationChanged(AMapLocation location);
  }
}
