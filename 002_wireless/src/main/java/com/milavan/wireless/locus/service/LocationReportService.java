/*
 * Uploads location records and user events as JSON through TransferObserver, then settles each
 * upload when the shared callback reports success or failure. The static helpers start the service
 * with one of three actions. onHandleIntent routes each action to traceReport, reportImmediately
 * or reportEvent, and all three funnel into doReport. doReport tags each upload with a numeric
 * request id whose thousands part encodes the report type, and parks its payload in a per-type
 * map. The callback decodes the type from the id, removes the entry and, for stored batches,
 * deletes the records that were sent. A failure counter kept in shared storage across runs decides
 * when stored data is trimmed or dropped.
 */
package com.milavan.wireless.locus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.EventRecord;
import com.milavan.wireless.locus.location.LocationRecord;
import com.milavan.wireless.locus.location.LocationStore;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.transfer.ITransferCallback;
import com.milavan.wireless.locus.transfer.TransferObserver;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.ShareStoreUtils;
import com.milavan.wireless.locus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationReportService extends IntentService {
    private static final String TAG = LocationReportService.class.getSimpleName();
    /**
     * Reports everything held in LocationStore, as opposed to the single-item immediate actions
     * below.
     */
    private static final String ACTION_REPORT_LOCATION = "action_report_location";
    // 立即上报
    private static final String ACTION_REPORT_LOCATION_IMMEDIATELY = "action_report_location_immediately";
    // 立即上报Event事件
    private static final String ACTION_REPORT_EVENT_IMMEDIATELY = "action_report_event_immediately";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_EVENT = "event";

    //设定重试最大次数,大于该值,删除一半的
    private static final int MAX_MIDDLE_REPETITION = 3;
    // 设定一个大的值,大于该值,删除所有的
    private static final int MAX_DELETE_REPETITION = 30;
    /**
     * Persisted count of consecutive failed location uploads, shared by normal and immediate
     * reports. Failure n reads n-1 before updating. Failures 1 to 4 only increment it, failures 5
     * to 31 also trim the store, and failure 32 resets it to 0. Any location success also resets
     * it to 0.
     */
    private static final String KEY_REPETITION_COUNT = "key_repetition_count";

    /**
     * Per-type offsets added to the type base to build request ids. Each stays within 0 to 999 and
     * carries on across service instances in the same process.
     */
    private static int mCurrentNormalRequestId = 0;
    private static int mCurrentImmediateRequestId = 0;
    private static int mCurrentEventRequestId = 0;

    /**
     * These values double as the base of request ids, so a type can be recovered from an id by its
     * thousands part.
     */
    private static final int TYPE_REPORT_NORMAL = 1000;
    private static final int TYPE_REPORT_IMMEDIATE = 2000;
    private static final int TYPE_REPORT_EVENT = 3000;

    /**
     * Pending uploads keyed by request id. Normal entries hold the record list that was sent,
     * immediate entries hold null, and event entries hold the JSON string. Each entry is removed
     * when its callback arrives.
     */
    private Map<String, Object> mNormalRequestAndArgs = new HashMap<>();
    private Map<String, Object> mImmediateRequestAndArgs = new HashMap<>();
    private Map<String, Object> mEventRequestAndArgs = new HashMap<>();

    public LocationReportService() {
        this(LocationReportService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        ApplicationUtil.initReportApplication(getApplication());
    }

    /**
     * All six map accessors synchronize on the service instance. The remove methods return null
     * for an unknown or already removed id, so a repeated callback for the same id finds nothing
     * to delete.
     */
    public synchronized void addNormalRequestAndArgs(String requestId, Object object) {
        mNormalRequestAndArgs.put(requestId, object);
    }

    public synchronized Object removeNormalRequest(String requestId) {
        if (mNormalRequestAndArgs.containsKey(requestId)) {
            return mNormalRequestAndArgs.remove(requestId);
        }
        return null;
    }

    public synchronized void addImmediateRequestAndArgs(String requestId, Object object) {
        mImmediateRequestAndArgs.put(requestId, object);
    }

    public synchronized Object removeImmediateRequest(String requestId) {
        if (mImmediateRequestAndArgs.containsKey(requestId)) {
            return mImmediateRequestAndArgs.remove(requestId);
        }
        return null;
    }

    public synchronized void addEventRequestAndArgs(String requestId, Object object) {
        mEventRequestAndArgs.put(requestId, object);
    }

    public synchronized Object removeEventRequest(String requestId) {
        if (mEventRequestAndArgs.containsKey(requestId)) {
            return mEventRequestAndArgs.remove(requestId);
        }
        return null;
    }

    public LocationReportService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with no action are ignored. The event action is matched case-insensitively, the
        // two location actions exactly.
        if (null == intent || null == intent.getAction()) {
            return;
        }
        if (ACTION_REPORT_LOCATION.equals(intent.getAction())) {
            traceReport();
        } else if (ACTION_REPORT_LOCATION_IMMEDIATELY.equals(intent.getAction())) {
            // An immediate request without its extra is dropped silently; the same holds for the
            // event branch.
            if (intent.hasExtra(KEY_LOCATION)) {
                SimpleLocation simpleLocation = intent.getParcelableExtra(KEY_LOCATION);
                reportImmediately(simpleLocation);
            }
        } else if (ACTION_REPORT_EVENT_IMMEDIATELY.equalsIgnoreCase(intent.getAction())) {
            if (intent.hasExtra(KEY_EVENT)) {
                EventRecord eventRecord = intent.getParcelableExtra(KEY_EVENT);
                reportEvent(eventRecord);
            }
        }
    }

    /**
     * Takes a snapshot of all stored records, caps it, and serializes it. If either conversion
     * step fails, the snapshot is deleted instead of reported, so data that cannot be serialized
     * is not retried forever.
     */
    private void traceReport() {
        List<LocationRecord> locationList =
                LocationStore.getInstance(getApplication()).loadAll();
        if (locationList == null || locationList.size() == 0) {
            LogUtil.d(TAG, "没有定位数据,跳过此次上报");
            return;
        }
        LocusParams locusParams = LocusConfig.getInitParams(getApplication());
        // When the store holds more than the configured cap, the list to report is replaced by
        // whatever deleteOldLocationRecord returns. For example, 700 stored records with a cap of
        // 500 go through that call before upload.
        if (locationList.size() > locusParams.getMaxCacheLocationAmount()) {
            LogUtil.d(TAG, "删除多余数据：" + locationList.size() + " maxsize:" + locusParams.getMaxCacheLocationAmount());
            locationList = LocationStore.getInstance(getApplication()).deleteOldLocationRecord(locationList, locusParams.getMaxCacheLocationAmount());
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = (JSONArray) JSON.toJSON(locationList);
        } catch (Exception e) {
            jsonArray = null;
            LogUtil.d(TAG, "上报数据转json失败：" + e.getMessage());
        }
        if (jsonArray == null) {
            LocationStore.getInstance(getApplication()).deleteLocationRecord(locationList);
            return;
        }
        LogUtil.d(TAG, "本地数据有 " + locationList.size() + " 条需要上传");
        String locationContent = null;
        try {
            locationContent = jsonArray.toJSONString();
        } catch (Exception e) {
            LogUtil.d(TAG, "上报数据json转String失败：" + e.getMessage());
        }
        if (StringUtils.isBlank(locationContent)) {
            LocationStore.getInstance(getApplication()).deleteLocationRecord(locationList);
            return;
        }

        // The same list object is stored as the pending payload, so a later success deletes
        // exactly these records; records saved after the snapshot survive.
        doReport(locationContent, locationList, false, false);
    }

    /**
     * The single record is built from the passed location and never read from the store. Its
     * pending entry is null, so neither success nor failure deletes anything from the store.
     */
    private void reportImmediately(SimpleLocation simpleLocation) {
        LocationRecord locationRecord = LocationUtils.toLocationFromSimpleLocation(simpleLocation, null);
        ArrayList<LocationRecord> locationRecords = new ArrayList<>();
        locationRecords.add(locationRecord);

        // Unlike traceReport, there is no try here; a serialization exception leaves
        // onHandleIntent.
        JSONArray jsonArray = (JSONArray) JSON.toJSON(locationRecords);
        doReport(jsonArray.toJSONString(), null, true, false);
    }

    private void reportEvent(EventRecord eventRecord) {
        ArrayList<EventRecord> eventRecords = new ArrayList<>();
        eventRecords.add(eventRecord);

        JSONArray jsonArray = (JSONArray) JSON.toJSON(eventRecords);
        doReport(jsonArray.toJSONString(), null, false, true);
    }

    private void doReport(String locationContent, List<LocationRecord> locationRecords,
                          boolean isImmediately, boolean isEvent) {
        // A blank topic is only logged; the upload below is still sent with it.
        String topic = LocusConfig.getTopic(getApplication());
        if (StringUtils.isBlank(topic)) {
            LogUtil.e(TAG, "没有设置topic,无法上报位置");
        }
        if (!isEvent) {
            // The shared callback is re-registered on every report. Per-request data travels
            // through the id maps, not through these fields.
            onReportCallback.setArg(isImmediately);
        }
        onReportCallback.setArg1(locationRecords);
        TransferObserver.getInstance().setCallback(onReportCallback);
        String requestId = "1";
        if (isEvent) {
            // The payload is stored under its id before notifyUploadWatchers is called, so a
            // callback that arrives during that call can still find it.
            requestId = getNextRequestId(TYPE_REPORT_EVENT);
            addEventRequestAndArgs(requestId, locationContent);
        } else if (isImmediately) {
            requestId = getNextRequestId(TYPE_REPORT_IMMEDIATE);
            addImmediateRequestAndArgs(requestId, locationRecords);
        } else {
            requestId = getNextRequestId(TYPE_REPORT_NORMAL);
            addNormalRequestAndArgs(requestId, locationRecords);
        }
        LogUtil.d(TAG, "cdss:requestId:" + requestId);
        TransferObserver.getInstance().notifyUploadWatchers(topic, locationContent, requestId);
    }

    /**
     * A single callback instance serves every request and dispatches on the type decoded from the
     * id. An id that decodes to 0, such as the default "1", matches no branch and is ignored. On
     * failure the intercept listener is still told.
     */
    private TransferCallbackImpl onReportCallback = new TransferCallbackImpl() {
        @Override
        public void onSuccess(String topic, String requestId, String response) {
            LogUtil.d(TAG, "上报成功,删除本地记录");

            int type = getTypeByRequestId(requestId);
            if (TYPE_REPORT_NORMAL == type) {
                onSuccessByNormal(topic, requestId, response);
            } else if (TYPE_REPORT_IMMEDIATE == type) {
                onSuccessByImmediate(topic, requestId, response);

            } else if (TYPE_REPORT_EVENT == type) {
                onSuccessByEvent(topic, requestId, response);
            }
        }

        @Override
        public void onFail(String topic, String errorCode, String requestId, String response) {
            LogUtil.d(TAG, "上报失败, " + topic);
            int type = getTypeByRequestId(requestId);
            if (TYPE_REPORT_NORMAL == type) {
                onFailByNormal(topic, errorCode, requestId, response);
            } else if (TYPE_REPORT_IMMEDIATE == type) {
                onFailByImmediate(topic, errorCode, requestId, response);
            } else if (TYPE_REPORT_EVENT == type) {
                onFailByEvent(topic, errorCode, requestId, response);
            }
            //错误码和错误信息回调到客户
            if (Locus.getOnLocationInterceptListener() != null) {
                Locus.getOnLocationInterceptListener().onReportError(errorCode, response);
            }
        }
    };

    /**
     * Deletes only the batch recorded for this id, resets the failure counter, and shows a
     * successful report in the notification with an empty error.
     */
    private void onSuccessByNormal(String topic, String requestId, String response) {
        Object object = removeNormalRequest(requestId);
        if (null != object) {
            LogUtil.d(TAG, "上报成功，删除定位数据缓存");
            LocationStore.getInstance(getApplication()).deleteLocationRecord((List<LocationRecord>) object);
        }
        ShareStoreUtils.setInt(getApplication(), LocationReportService.class, KEY_REPETITION_COUNT, 0);
        if (null != LocationReportService.this) {
            NotifyStatusMessage notifyStatusMessage = new NotifyStatusMessage();
            notifyStatusMessage.setReportInit(true);
            notifyStatusMessage.setReportStatus(true);
            notifyStatusMessage.setReportTime(System.currentTimeMillis());
            notifyStatusMessage.setReportError("");
            LiveTrackingService.updateNotificationMessage(LocationReportService.this, notifyStatusMessage);
        }
    }

    /**
     * Nothing in the store belongs to an immediate report, but its success still resets the shared
     * failure counter and updates the notification.
     */
    private void onSuccessByImmediate(String topic, String requestId, String response) {
        removeImmediateRequest(requestId);
        ShareStoreUtils.setInt(getApplication(), LocationReportService.class, KEY_REPETITION_COUNT, 0);
        if (null != LocationReportService.this) {
            NotifyStatusMessage notifyStatusMessage = new NotifyStatusMessage();
            notifyStatusMessage.setReportInit(true);
            notifyStatusMessage.setReportStatus(true);
            notifyStatusMessage.setReportTime(System.currentTimeMillis());
            notifyStatusMessage.setReportError("");
            LiveTrackingService.updateNotificationMessage(LocationReportService.this, notifyStatusMessage);
        }
    }

    /**
     * Events only need their pending entry cleared; they do not touch the counter or the
     * notification.
     */
    private void onSuccessByEvent(String topic, String requestId, String response) {
        removeEventRequest(requestId);
    }

    /**
     * Removes the pending entry first, so the batch is known even when it is deleted. Past 30
     * failures that batch is deleted and the count restarts at 0. From 4 to 30 the store is
     * trimmed and counting goes on. The notification shows the error as errorCode_response.
     */
    private void onFailByNormal(String topic, String errorCode, String requestId, String response) {
        int currCount = ShareStoreUtils.getInt(getApplication(), LocationReportService.class, KEY_REPETITION_COUNT);
        Object object = removeNormalRequest(requestId);
        if (currCount > MAX_DELETE_REPETITION) {
            LogUtil.d(TAG, "失败次数过多，删除所有数据: " + currCount);
            if (null != object) {
                LocationStore.getInstance(getApplication()).deleteLocationRecord((List<LocationRecord>) object);
            }
            currCount = 0;
        } else if (currCount > MAX_MIDDLE_REPETITION) {
            LogUtil.d(TAG, "失败次数过多，删除一半数据: " + currCount);
            LocationStore.getInstance(getApplication()).tryDeleteLocationIfTooMuch();
            currCount++;
        } else {
            currCount++;
        }
        ShareStoreUtils.setInt(getApplication(), LocationReportService.class, KEY_REPETITION_COUNT, currCount);

        if (null != LocationReportService.this) {
            NotifyStatusMessage notifyStatusMessage = new NotifyStatusMessage();
            notifyStatusMessage.setReportInit(true);
            notifyStatusMessage.setReportStatus(false);
            notifyStatusMessage.setReportTime(System.currentTimeMillis());
            notifyStatusMessage.setReportError(errorCode + "_" + response);
            LiveTrackingService.updateNotificationMessage(LocationReportService.this, notifyStatusMessage);
        }
    }

    /**
     * Shares the counter with normal reports. Past 30 it only resets the count, because an
     * immediate report has no batch to delete.
     */
    private void onFailByImmediate(String topic, String errorCode, String requestId, String response) {
        int currCount = ShareStoreUtils.getInt(getApplication(), LocationReportService.class, KEY_REPETITION_COUNT);
        removeImmediateRequest(requestId);
        if (currCount > MAX_DELETE_REPETITION) {
            LogUtil.d(TAG, "失败次数过多，删除所有数据: " + currCount);
            currCount = 0;
        } else if (currCount > MAX_MIDDLE_REPETITION) {
            LogUtil.d(TAG, "失败次数过多，删除一半数据: " + currCount);
            LocationStore.getInstance(getApplication()).tryDeleteLocationIfTooMuch();
            currCount++;
        } else {
            currCount++;
        }
        ShareStoreUtils.setInt(getApplication(), LocationReportService.class, KEY_REPETITION_COUNT, currCount);

        if (null != LocationReportService.this) {
            NotifyStatusMessage notifyStatusMessage = new NotifyStatusMessage();
            notifyStatusMessage.setReportInit(true);
            notifyStatusMessage.setReportStatus(false);
            notifyStatusMessage.setReportTime(System.currentTimeMillis());
            notifyStatusMessage.setReportError(errorCode + "_" + response);
            LiveTrackingService.updateNotificationMessage(LocationReportService.this, notifyStatusMessage);
        }
    }

    private void onFailByEvent(String topic, String errorCode, String requestId, String response) {
        removeEventRequest(requestId);
    }

    /**
     * Holds two untyped values set by doReport alongside the ITransferCallback methods that
     * subclasses implement.
     */
    abstract class TransferCallbackImpl implements ITransferCallback {

        private Object arg;
        private Object arg1;

        public void setArg(Object obj) {
            this.arg = obj;
        }

        public Object getArg() {
            return this.arg;
        }

        public void setArg1(Object obj) {
            this.arg1 = obj;
        }

        public Object getArg1() {
            return this.arg1;
        }
    }

    // requestId 的千位部分即上报类型
    private int getTypeByRequestId(String request) {
        // Returns the id rounded down to its thousand, or 0 for a blank or non-numeric id. For
        // example "1005" gives 1000, "2999" gives 2000 and "3000" gives 3000.
        int value = 0;
        int requestInt = convertRequestToNumber(request);
        if (0 == requestInt) {
            return value;
        }

        int restValue = requestInt % 1000;
        if (0 == restValue) {
            value = requestInt;
        } else {
            value = requestInt - restValue;
        }
        return value;
    }

    /**
     * A blank or unparsable id maps to 0, which getTypeByRequestId treats as no type.
     */
    private int convertRequestToNumber(String request) {
        int value = 0;
        if (StringUtils.isBlank(request)) {
            return value;
        }
        try {
            value = Integer.parseInt(request);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * The addition runs before the string concatenation, so type 1000 with offset 5 yields "1005"
     * rather than "10005". Wrapping at 1000 keeps normal ids in 1000 to 1999, immediate ids in
     * 2000 to 2999 and event ids in 3000 to 3999. After "1999" the next normal id is "1000". An
     * unknown type returns "1".
     */
    private String getNextRequestId(int requestIdType) {
        String requestId = "1";
        if (requestIdType == TYPE_REPORT_NORMAL) {
            if (mCurrentNormalRequestId >= 1000) {
                mCurrentNormalRequestId = 0;
            }
            requestId = requestIdType + mCurrentNormalRequestId + "";
            mCurrentNormalRequestId++;
        } else if (requestIdType == TYPE_REPORT_IMMEDIATE) {
            if (mCurrentImmediateRequestId >= 1000) {
                mCurrentImmediateRequestId = 0;
            }
            requestId = requestIdType + mCurrentImmediateRequestId + "";
            mCurrentImmediateRequestId++;
        } else if (requestIdType == TYPE_REPORT_EVENT) {
            if (mCurrentEventRequestId >= 1000) {
                mCurrentEventRequestId = 0;
            }
            requestId = requestIdType + mCurrentEventRequestId + "";
            mCurrentEventRequestId++;
        }
        return requestId;
    }

    /**
     * Each helper swallows any exception from startService, so a failed start does nothing and
     * reports nothing to the caller.
     */
    public static void reportLocation(Context context) {
        try {
            Intent intent = new Intent(context, LocationReportService.class);
            intent.setAction(ACTION_REPORT_LOCATION);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void reportLocationImmediately(Context context, SimpleLocation location) {
        try {
            Intent intent = new Intent(context, LocationReportService.class);
            intent.setAction(ACTION_REPORT_LOCATION_IMMEDIATELY);
            // SimpleLocation travels as a Parcelable extra and is read back with
            // getParcelableExtra in onHandleIntent.
            intent.putExtra(KEY_LOCATION, location);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void reportUserEvent(Context context, EventRecord eventRecord) {
        try {
            Intent intent = new Intent(context, LocationReportService.class);
            intent.setAction(ACTION_REPORT_EVENT_IMMEDIATELY);
            // EventRecord is passed the same way, as a Parcelable extra under KEY_EVENT.
            intent.putExtra(KEY_EVENT, eventRecord);
            context.startService(intent);
        } catch (Exception e) {
        }
    }
}
