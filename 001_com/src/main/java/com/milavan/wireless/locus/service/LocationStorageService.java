/*
 * Saves location fixes and exception records on a background worker thread, and trims the location
 * store when it grows too large. Callers use the static saveLocation, saveError and
 * tryDeleteLocationsIfTooMuch helpers. These pack their data into an Intent with one of three
 * actions and start this IntentService. onHandleIntent then dispatches by action to a deal method,
 * which fills in missing track and extend params from LocusConfig. Both save paths merge those
 * params through the shared static defaultParams, add the SDK version and, when requested, a JSON
 * list of scanned Wi-Fi networks, then insert the record into its store. A saved location whose
 * track params ask for immediate upload also starts LocationReportService.
 */
package com.milavan.wireless.locus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.locus.config.CNConfig;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.store.ExceptionRecord;
import com.milavan.wireless.locus.location.store.ExceptionStore;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.location.store.LocationStore;
import com.milavan.wireless.locus.location.store.WifiItem;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;
import com.milavan.wireless.locus.util.WifiInfoManager;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LocationStorageService extends IntentService {

    private static final String TAG = LocationStorageService.class.getSimpleName();

    /**
     * Names shared by the static senders and the intent handler; the last two are keys written
     * into the extend params rather than intent extras.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_EVENT = "event";
    private static final String KEY_ERROR_DATA = "error_data";
    private static final String KEY_EXTEND = "extend";
    private static final String KEY_SDK_VERSION = "sdkversion";
    private static final String KEY_EXTEND_WIFI = "system_wifi";

    /**
     * Intent actions; onHandleIntent ignores any intent whose action matches none of them.
     */
    private static final String ACTION_ADD_LOCATION = "action_add_location";
    private static final String ACTION_ADD_ERROR = "action_add_error";
    private static final String ACTION_DEL_LOCATION_IF_TOOMUCH = "action_del_loctaion_if_toomuch";

    /**
     * Row count at which dealLocationsIfTooMuch starts deleting; it is compared with >=, so a
     * store of exactly 1,000,000 rows is trimmed.
     */
    private static final int MAX_STORE_COUNT = 1000000;
    /**
     * Shared by every handled intent and reused between calls; IntentService handles intents one
     * at a time on its worker thread, and each save overwrites its event and extend params before
     * reading them back.
     */
    private static LocationInterceptParams defaultParams;

    /**
     * No-argument constructor used when the system creates the service; the worker thread is named
     * after the class.
     */
    public LocationStorageService() {
        this(LocationStorageService.class.getSimpleName());
    }

    public LocationStorageService(String name) {
        super(name);
    }

    /**
     * 异常数据存储
     */
    private void dealSaveError(Intent intent) {
        // Params missing from the intent fall back to LocusConfig; saveError never attaches
        // KEY_EXTEND, so for its intents the extend params always come from LocusConfig.
        ExceptionRecord exceptionRecord = intent.getParcelableExtra(KEY_ERROR_DATA);
        TrackParams trackParams = null;
        ExtendParams extendParams = null;
        if (intent.hasExtra(KEY_EVENT)) {
            trackParams = intent.getParcelableExtra(KEY_EVENT);
        }

        if (intent.hasExtra(KEY_EXTEND)) {
            extendParams = intent.getParcelableExtra(KEY_EXTEND);
        }

        if (null == trackParams) {
            trackParams = LocusConfig.getTrackParams(this);
        }

        if (null == extendParams) {
            extendParams = LocusConfig.getExtendParams(this);
        }

        saveErrorData(exceptionRecord, trackParams, extendParams);
    }

    private void dealSaveLocation(Intent intent){
        // Same fallback as dealSaveError; saveLocation below dereferences this value, so every
        // ACTION_ADD_LOCATION intent must carry KEY_LOCATION.
        SimpleLocation simpleLocation = intent.getParcelableExtra(KEY_LOCATION);
        TrackParams trackParams = null;
        ExtendParams extendParams = null;
        if (intent.hasExtra(KEY_EVENT)) {
            trackParams = intent.getParcelableExtra(KEY_EVENT);
        }

        if (intent.hasExtra(KEY_EXTEND)) {
            extendParams = intent.getParcelableExtra(KEY_EXTEND);
        }

        if (null == trackParams) {
            trackParams = LocusConfig.getTrackParams(this);
        }

        if (null == extendParams) {
            extendParams = LocusConfig.getExtendParams(this);
        }
        saveLocation(simpleLocation, trackParams, extendParams);
    }

    private void init(){
        ApplicationUtil.initStorageApplication(this.getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application is attached only now; in the constructor it is still null.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent){

        // The system may pass a null intent when it restarts the service; such a call does
        // nothing.
        if(null == intent) {
            return;
        }

        if(ACTION_ADD_LOCATION.equals(intent.getAction())) {
            dealSaveLocation(intent);
        }else if(ACTION_ADD_ERROR.equals(intent.getAction())) {
            dealSaveError(intent);
        }else if(ACTION_DEL_LOCATION_IF_TOOMUCH.equals(intent.getAction())){
            dealLocationsIfTooMuch(intent);
        }
    }

    public static void saveLocation(Context context, AMapLocation amapLocation){
        // Converts to the Parcelable SimpleLocation first, because that form is what travels
        // inside the intent.
        SimpleLocation simpleLocation = LocationUtils.toSimpleLocationFromLocation(amapLocation, null);
        saveLocation(context, simpleLocation);
    }

    public static void saveLocation(Context context, AMapLocation amapLocation, TrackParams trackParams){
        SimpleLocation simpleLocation = LocationUtils.toSimpleLocationFromLocation(amapLocation, null);
        saveLocation(context, simpleLocation, trackParams);
    }

    public static void saveLocation(Context context, SimpleLocation simpleLocation){
        // Passing null track params makes the handler fall back to the ones in LocusConfig.
        saveLocation(context, simpleLocation, null);
    }

    public static void saveError(Context context, ExceptionRecord exceptionRecord, TrackParams trackParams) {
        Intent intent = new Intent(context, LocationStorageService.class);
        intent.setAction(ACTION_ADD_ERROR);
        intent.putExtra(KEY_ERROR_DATA, exceptionRecord);
        if (null != trackParams) {
            intent.putExtra(KEY_EVENT, trackParams);
        }
        // startService returns at once and the record is written later on the worker thread, so
        // the caller gets no result or failure.
        context.startService(intent);
    }

    public static void saveLocation(Context context, SimpleLocation simpleLocation, TrackParams trackParams){
        Intent intent = new Intent(context, LocationStorageService.class);
        intent.setAction(ACTION_ADD_LOCATION);
        intent.putExtra(KEY_LOCATION, simpleLocation);
        if(null != trackParams) {
            intent.putExtra(KEY_EVENT, trackParams);
        }
        context.startService(intent);
    }

    /**
     * 存贮如果存贮数据太多则清理数据
     */
    public static void tryDeleteLocationsIfTooMuch(Context context){
        // A null context is ignored instead of queueing a request.
        if(null == context) {
            return;
        }
        Intent intent = new Intent(context, LocationStorageService.class);
        intent.setAction(ACTION_DEL_LOCATION_IF_TOOMUCH);
        context.startService(intent);
    }

    /**
     * 超过最大条数进行清理些旧的数据
     */
    private void dealLocationsIfTooMuch(Intent intent){
        // Example: at 1,000,000 stored rows, the first 100,000 records returned by loadAllByAsc(0,
        // 100000) are deleted; at 999,999 rows nothing happens.
        long count = LocationStore.getInstance(getApplicationContext()).getCount();
        if(count < MAX_STORE_COUNT) {
            return;
        }
        int delCount = 100000;
        List<LocationRecord> list = LocationStore.getInstance(getApplicationContext()).loadAllByAsc(0, delCount);
        LocationStore.getInstance(getApplicationContext()).deleteLocationRecord(list);
    }

    private void saveErrorData(ExceptionRecord exceptionRecord, TrackParams trackParams, ExtendParams extendParams) {
        // Overwrites any time the caller set with the moment of storage.
        exceptionRecord.setTime(new Date());
        ExceptionStore store = ExceptionStore.getInstance(getApplication());
        if (null == defaultParams) {
            defaultParams = new LocationInterceptParams();
        }
        defaultParams.setEventParams(trackParams);
        defaultParams.setExtendParams(extendParams);

        // Reads back the values just stored in defaultParams and keeps the argument only where the
        // stored one is null.
        trackParams = defaultParams.getEventParams() != null ? defaultParams.getEventParams() : trackParams;
        extendParams = defaultParams.getExtendParams() != null ? defaultParams.getExtendParams() : extendParams;

        // Creating an empty ExtendParams means the SDK version is recorded even when neither the
        // intent nor LocusConfig supplied extend params.
        if ((null == extendParams)) {
            extendParams = new ExtendParams(null);
        }

        if (null != extendParams) {
            extendParams.addParams(KEY_SDK_VERSION, CNConfig.getVersion(getApplicationContext()));
        }
        // Wi-Fi data is added only when track params exist and request it.
        addWifiExtends(trackParams,extendParams);
        if (trackParams != null) {

            exceptionRecord.setEventId(trackParams.getEventId());
            exceptionRecord.setEventParams(trackParams.getStringEventParams());
        }

        if (extendParams != null) {
            String extendInfo = extendParams.getStringExtendInfo();
            // An empty serialised extend string leaves the record's extend info unset.
            if (!"".equalsIgnoreCase(extendInfo)) {
                exceptionRecord.setExtendInfo(extendInfo);
            }
        }

        store.insertRecord(exceptionRecord);
    }

    private void saveLocation(SimpleLocation simpleLocation, TrackParams trackParams, ExtendParams extendParams){
        // Sets the location's time to the current wall-clock milliseconds before it is converted
        // and inserted.
        simpleLocation.setTime(System.currentTimeMillis());
        LocationStore store = LocationStore.getInstance(getApplication());
        LocationRecord record = LocationUtils.toLocationFromSimpleLocation(simpleLocation, null);

        LocationInterceptListener locationInterceptListener = LocusConfig.getOnLocationInterceptListener();
        if (null == defaultParams) {
            defaultParams = new LocationInterceptParams();
        }
        // The listener gets an extend params object to add to, even when none is configured.
        if (null == extendParams) {
            extendParams = new ExtendParams(null);
        }
        defaultParams.setEventParams(trackParams);
        defaultParams.setExtendParams(extendParams);
        // The listener receives the location and defaultParams; returning true drops this
        // location, so nothing is stored and no upload is requested.
        if (locationInterceptListener != null) {
            boolean res = locationInterceptListener.onLocationChangedWithParams(simpleLocation, defaultParams);
            if (res) {//filter location
                return;
            }
        }

        // Any non-null replacement params the listener placed in defaultParams are what get
        // stored; if it cleared them, the local values are kept.
        trackParams = defaultParams.getEventParams() != null ? defaultParams.getEventParams() : trackParams;
        extendParams = defaultParams.getExtendParams() != null ? defaultParams.getExtendParams() : extendParams;

        if ((null == extendParams)) {
            extendParams = new ExtendParams(null);
        }

        if (null != extendParams) {
            extendParams.addParams(KEY_SDK_VERSION, CNConfig.getVersion(getApplicationContext()));
        }
        addWifiExtends(trackParams,extendParams);
        if (trackParams != null) {

            record.setEis(trackParams.getEventId());
            record.setEp(trackParams.getStringEventParams());
        }

        if (extendParams != null) {
            String extendInfo = extendParams.getStringExtendInfo();
            if (!"".equalsIgnoreCase(extendInfo)) {
                record.setExt(extendInfo);
            }
        }

        // The store receives both the location and the record converted from it.
        store.insertLocationRecord(simpleLocation, record);
        // The immediate upload is requested only after the insert call has returned.
        if(trackParams != null && trackParams.isUploadImmediately()) {
            LocationReportService.reportLocation(this.getApplicationContext());
        }
    }

    /**
     * Adds the Wi-Fi list only when both params are present, the track params ask for Wi-Fi, and
     * the scan list is non-empty and serialises to a non-blank string; otherwise extendParam is
     * left unchanged.
     */
    private void addWifiExtends(TrackParams eventParam, ExtendParams extendParam) {
        if(null == eventParam || null == extendParam) {
            return;
        }

        if(!eventParam.isWithWifi()) {
            return;
        }

        List<ScanResult> list = WifiInfoManager.instance(this).getWifiList();

        if(null == list || 0 == list.size()) {
            return;
        }
        String wifistr = convertScanResultsToString(list);
        if ((!StringUtils.isBlank(wifistr))) {
            extendParam.addParams(KEY_EXTEND_WIFI, wifistr);
        }
    }

    /**
     * Copies SSID, BSSID, level and frequency from each non-null result into a WifiItem and
     * serialises the items as a JSON array. Null entries are skipped, so two results plus one null
     * give a two-element array. An empty input, or an exception in either conversion step, returns
     * null.
     */
    private String convertScanResultsToString(List<ScanResult> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<WifiItem> arrayList = new LinkedList<>();
        int sz = list.size();
        for (int i = 0; i < sz; i++) {

            ScanResult sr = list.get(i);

            if (sr == null) {

                continue;
            }

            WifiItem item = new WifiItem();
            item.setSsid(sr.SSID);
            item.setBssid(sr.BSSID);
            item.setLevel(sr.level);
            item.setFrequency(sr.frequency);
            arrayList.add(item);
        }

        JSONArray jsonArray = null;
        try {
            // The cast expects JSON.toJSON to turn a List into a JSONArray; a failed cast is
            // caught like any other exception and yields null.
            jsonArray = (JSONArray) JSON.toJSON(arrayList);

        } catch (Exception e) {

            LogUtil.d(TAG, "上报异常数据转json失败：" + e.getMessage());
        }
        if (jsonArray == null) {
            return null;
        }
        String ret = null;
        try {
            ret = jsonArray.toJSONString();

        } catch (Exception e) {

            LogUtil.d(TAG, "上报异常数据json转String失败：" + e.getMessage());
        }
        return ret;
    }
}
