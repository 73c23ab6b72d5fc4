package com.milavan.wireless.locus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.store.EventRecord;
import com.milavan.wireless.locus.location.store.ExceptionRecord;
import com.milavan.wireless.locus.location.store.ExceptionStore;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.location.store.LocationStore;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.service.Pack.PackManager;
import com.milavan.wireless.locus.transfer.ITransferCallback;
import com.milavan.wireless.locus.transfer.TransferObserver;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocationReportService extends IntentService {
    private static final String TAG = "LocationReportService";

    private static final String ACTION_REPORT_LOCATION = "action_report_location";

    private static final String ACTION_REPORT_LOCATION_IMMEDIATELY = "action_report_location_immediately";

    private static final String ACTION_REPORT_EVENT_IMMEDIATELY = "action_report_event_immediately";

    private static final String KEY_LOCATION = "location";

    private static final String KEY_EVENT = "event";

    private static final int MAX_REPORT_SIZE = 20;

    private static final int MAX_REPORT_TIMEOUT = 60;

    private static boolean mStartRequestOnHandleIntent = false;

    private static final int MAX_TYPE_NUMBER = 1000;

    private static final int TYPE_REPORT_NORMAL = 1 * MAX_TYPE_NUMBER;

    private static final int TYPE_REPORT_IMMEDIATE = 2 * MAX_TYPE_NUMBER;

    private static final int TYPE_REPORT_EVENT = 3 * MAX_TYPE_NUMBER;

    private static final int TYPE_REPORT_EXCETPION = 4 * MAX_TYPE_NUMBER;

    private static int mCurrentNormalRequestId = 0;

    private static int mCurrentImmediateRequestId = 0;

    private static int mCurrentEventRequestId = 0;

    private static int mCurrentExceptionRequestId = 0;

    /**
     * A single callback serves every report type. It dispatches on the type encoded in the request
     * id and wakes the worker thread that is waiting in one of the deal* methods.
     */
    private TransferCallbackImpl onReportCallback = new TransferCallbackImpl() {

        @Override
        public void onFail(String topic, String errorCode, String requestId,
                           String errorMessage) {
            LogUtil.d(TAG, "上报失败, " + topic);
            int type = getTypeByRequestId(requestId);
            if (TYPE_REPORT_NORMAL == type) {
                onFailByNormal(topic, errorCode, requestId, errorMessage);
            } else if (TYPE_REPORT_IMMEDIATE == type) {
                onFailByImmediate(topic, errorCode, requestId, errorMessage);
            } else if (TYPE_REPORT_EVENT == type) {
                onFailByEvent(topic, errorCode, requestId, errorMessage);
            } else if (TYPE_REPORT_EXCETPION == type) {
                onFailByException(topic, errorCode, requestId, errorMessage);
            }

            // Failures of every type, including unknown ids, are also passed to the intercept
            // listener when one is set.
            if (null != Locus.getOnLocationInterceptListener()) {
                Locus.getOnLocationInterceptListener().onReportError(errorCode, errorMessage);
            }
        }

        @Override
        public void onSuccess(String topic, String requestId, String result) {
            LogUtil.d(TAG, "上报成功,删除本地记录");

            int type = getTypeByRequestId(requestId);
            if (TYPE_REPORT_NORMAL == type) {
                onSuccessByNormal(topic, requestId, result);
            } else if (TYPE_REPORT_IMMEDIATE == type) {
                onSuccessByImmediate(topic, requestId, result);
            } else if (TYPE_REPORT_EVENT == type) {
                onSuccessByEvent(topic, requestId, result);
            } else if (TYPE_REPORT_EXCETPION == type) {
                onSuccessByException(topic, requestId, result);
            }
        }

    };

    private void onSuccessByException(String topic, String requestId, String result) {
        NotifyStatusMessage message = new NotifyStatusMessage();
        message.setReportInit(true);
        message.setReportStatus(true);
        message.setReportTime(System.currentTimeMillis());
        message.setReportError("");

        LiveTrackingService.updateNotificationMessage(this, message);

        // The result flag is written before the lock is taken. The waiting thread only reads it
        // after await returns, which requires reacquiring this lock, so it sees the value set
        // here.
        mLockResultSuccess = true;
        mHandleIntentLock.lock();
        // signalAll must be called while holding the lock the waiter used. The waiter releases
        // that lock inside await, so this lock() does not block for the whole wait.
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    private void onFailByException(String topic, String errorCode, String requestId,
                                   String errorMessage) {
        NotifyStatusMessage notifyMessage = new NotifyStatusMessage();
        notifyMessage.setReportInit(true);
        notifyMessage.setReportStatus(false);
        notifyMessage.setReportTime(System.currentTimeMillis());
        notifyMessage.setReportError(errorCode + "_" + errorMessage);

        LiveTrackingService.updateNotificationMessage(this, notifyMessage);

        mLockResultSuccess = false;
        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    /**
     * Event reports only wake the waiter. The result flag stays false, which is fine because
     * dealReportEvents deletes nothing.
     */
    private void onSuccessByEvent(String topic, String requestId, String result) {
        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    private void onFailByEvent(String topic, String errorCode, String requestId,
                               String errorMessage) {

        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    private Lock mHandleIntentLock = new ReentrantLock();
    private Condition mHandleFinishedCondition = mHandleIntentLock.newCondition();
    private boolean mLockResultSuccess = false;

    /**
     * The result flag is not touched here. dealReportImmediately sends an intent's location, not
     * stored records, and never reads the flag.
     */
    private void onSuccessByImmediate(String topic, String requestId, String result) {


        NotifyStatusMessage message = new NotifyStatusMessage();
        message.setReportInit(true);
        message.setReportStatus(true);
        message.setReportTime(System.currentTimeMillis());
        message.setReportError("");

        LiveTrackingService.updateNotificationMessage(this, message);

        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    private void onSuccessByNormal(String topic, String requestId, String result) {


        NotifyStatusMessage message = new NotifyStatusMessage();
        message.setReportInit(true);
        message.setReportStatus(true);
        message.setReportTime(System.currentTimeMillis());
        message.setReportError("");

        LiveTrackingService.updateNotificationMessage(this, message);

        mLockResultSuccess = true;
        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    private void onFailByImmediate(String topic, String errorCode, String requestId,
                                   String errorMessage) {
        NotifyStatusMessage notifyMessage = new NotifyStatusMessage();
        notifyMessage.setReportInit(true);
        notifyMessage.setReportStatus(false);
        notifyMessage.setReportTime(System.currentTimeMillis());
        notifyMessage.setReportError(errorCode + "_" + errorMessage);

        LiveTrackingService.updateNotificationMessage(this, notifyMessage);

        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    private void onFailByNormal(String topic, String errorCode, String requestId,
                                String errorMessage) {
        NotifyStatusMessage notifyMessage = new NotifyStatusMessage();
        notifyMessage.setReportInit(true);
        notifyMessage.setReportStatus(false);
        notifyMessage.setReportTime(System.currentTimeMillis());
        notifyMessage.setReportError(errorCode + "_" + errorMessage);

        LiveTrackingService.updateNotificationMessage(this, notifyMessage);

        mLockResultSuccess = false;
        mHandleIntentLock.lock();
        mHandleFinishedCondition.signalAll();
        mHandleIntentLock.unlock();
    }

    /**
     * Recovers the report type from an id built by getNextRequestId. For "4007": 4007 % 1000 = 7,
     * and 4007 - 7 = 4000, which is TYPE_REPORT_EXCETPION. A blank or non-numeric id gives 0,
     * which matches no type, so the callback does nothing for it.
     */
    private int getTypeByRequestId(String requestId) {
        int request = convertRequestToNumber(requestId);
        if (request == 0) {
            return 0;
        }

        int subValue = request % MAX_TYPE_NUMBER;
        int maxType = request - subValue;
        return maxType;
    }

    private int convertRequestToNumber(String requestId) {
        if (StringUtils.isBlank(requestId)) {
            return 0;
        }
        int request = 0;
        try {
            request = Integer.parseInt(requestId);
        } catch (Exception e) {
            request = 0;
        }
        return request;
    }

    /**
     * Ids are type + counter, with the counter kept in 0..999 so the remainder never reaches into
     * the type part. Normal ids run "1000".."1999", immediate "2000".."2999", and so on. Each
     * counter wraps back to 0 after 999.
     */
    private String getNextRequestId(int type) {
        // An unknown type keeps "1". It parses to 1, and getTypeByRequestId maps that to 0, so no
        // handler runs for it.
        String requestId = "1";
        if (type == TYPE_REPORT_NORMAL) {
            if (mCurrentNormalRequestId >= MAX_TYPE_NUMBER) {
                mCurrentNormalRequestId = 0;
            }
            // The addition runs before the string concatenation because it is evaluated left to
            // right: 1000 + 5 + "" gives "1005", not "10005".
            requestId = type + mCurrentNormalRequestId + "";
            mCurrentNormalRequestId++;
        } else if (type == TYPE_REPORT_IMMEDIATE) {
            if (mCurrentImmediateRequestId >= MAX_TYPE_NUMBER) {
                mCurrentImmediateRequestId = 0;
            }
            requestId = type + mCurrentImmediateRequestId + "";
            mCurrentImmediateRequestId++;
        } else if (type == TYPE_REPORT_EVENT) {
            if (mCurrentEventRequestId >= MAX_TYPE_NUMBER) {
                mCurrentEventRequestId = 0;
            }
            requestId = type + mCurrentEventRequestId + "";
            mCurrentEventRequestId++;
        } else if (type == TYPE_REPORT_EXCETPION) {
            if (mCurrentExceptionRequestId >= MAX_TYPE_NUMBER) {
                mCurrentExceptionRequestId = 0;
            }
            requestId = type + mCurrentExceptionRequestId + "";
            mCurrentExceptionRequestId++;
        }
        return requestId;
    }

    public LocationReportService(String name) {
        super(name);
    }

    /**
     * Android creates an IntentService through its no-argument constructor. The worker thread's
     * name comes from the class name.
     */
    public LocationReportService() {
        this(LocationReportService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application is attached only now; in the constructor it is still null.
        init();
    }

    private void init() {
        ApplicationUtil.initReportApplication(getApplication());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Cleared at the start of each intent, so only requests made after this point can cut the
        // batch loops short.
        mStartRequestOnHandleIntent = false;
        if (null == intent) {
            return;
        }

        if (null == intent.getAction()) {
            return;
        }

        // A periodic report sends stored locations first and then stored exceptions, one after the
        // other on the same thread.
        if (ACTION_REPORT_LOCATION.equals(intent.getAction())) {
            dealReport();
            dealExceptionReport();
        } else if (ACTION_REPORT_LOCATION_IMMEDIATELY.equals(intent.getAction())) {
            dealReportImmediately(intent);
        } else if (ACTION_REPORT_EVENT_IMMEDIATELY.equalsIgnoreCase(intent.getAction())) {
            dealReportEvents(intent);
        }
    }

    /**
     * Uploads stored exception records in batches of MAX_REPORT_SIZE. Each batch waits up to
     * MAX_REPORT_TIMEOUT seconds for the callback. Records are deleted only when the callback
     * reports success.
     */
    private void dealExceptionReport() {
        long totalCount = ExceptionStore.getInstance(getApplication()).getCount();
        // The number of batches rounds down, with a minimum of one. For example, 45 records give 2
        // batches, and the 5 left over wait for a later run. 7 records give 1 batch.
        int maxCount = (int) totalCount / MAX_REPORT_SIZE;

        if (totalCount <= 0) {
            return;
        } else if (maxCount <= 0) {
            maxCount = 1;
        }

        for (int i = 0; i < maxCount; i++) {
            // The flag is reset before every batch. A timeout with no callback therefore counts as
            // failure and keeps the records.
            mLockResultSuccess = false;
            mHandleIntentLock.lock();
            // Each batch always reads from offset 0. A successful batch is deleted, so the next
            // read sees fresh records. A failed batch is read again on the next pass.
            List<ExceptionRecord> records = ExceptionStore.getInstance(getApplication()).loadAll(0,
                    MAX_REPORT_SIZE);
            boolean doReport = traceExceptionReport(records);

            // The thread waits only when an upload was actually sent. Otherwise no callback would
            // come, and the thread would sit out the full timeout.
            if (doReport) {
                try {
                    mHandleFinishedCondition.await(MAX_REPORT_TIMEOUT, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "cdss_onHandleIntent_report_await_end_catch_" + e.getMessage());
                    e.printStackTrace();
                }
            }

            if (mLockResultSuccess) {
                ExceptionStore.getInstance(getApplication()).deleteRecord(records);
            }
            mHandleIntentLock.unlock();

            // A start request queued by one of the static helpers stops the loop after the current
            // batch. That lets the queued intent run on this single worker thread without waiting
            // through every remaining batch.
            if (mStartRequestOnHandleIntent) {
                return;
            }
        }
    }

    /**
     * Same batching, waiting and delete-on-success rules as dealExceptionReport, applied to stored
     * locations.
     */
    private void dealReport() {
        long totalCount = LocationStore.getInstance(getApplication()).getCount();
        int maxCount = (int) totalCount / MAX_REPORT_SIZE;

        if (totalCount <= 0) {
            return;
        } else if (maxCount <= 0) {
            maxCount = 1;
        }

        for (int i = 0; i < maxCount; i++) {
            mLockResultSuccess = false;
            mHandleIntentLock.lock();
            List<LocationRecord> records = LocationStore.getInstance(getApplication()).loadAll(0,
                    MAX_REPORT_SIZE);
            boolean doReport = traceReport(records);

            if (doReport) {
                try {
                    mHandleFinishedCondition.await(MAX_REPORT_TIMEOUT, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "cdss_onHandleIntent_report_await_end_catch_" + e.getMessage());
                    e.printStackTrace();
                }
            }

            if (mLockResultSuccess) {
                LocationStore.getInstance(getApplication()).deleteLocationRecord(records);
            }
            mHandleIntentLock.unlock();

            if (mStartRequestOnHandleIntent) {
                return;
            }
        }
    }

    /**
     * Sends one location taken from the intent and waits up to MAX_REPORT_TIMEOUT seconds for the
     * callback. Nothing is stored or deleted here. An intent without the extra returns before the
     * lock is taken.
     */
    private void dealReportImmediately(Intent intent) {
        mLockResultSuccess = false;

        if (!intent.hasExtra(KEY_LOCATION)) {
            return;
        }

        mHandleIntentLock.lock();

        SimpleLocation location = intent.getParcelableExtra(KEY_LOCATION);
        boolean doReport = reportImmediately(location);
        if (doReport) {
            try {
                mHandleFinishedCondition.await(MAX_REPORT_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "cdss_onHandleIntent_report_await_end_catch_" + e.getMessage());
                e.printStackTrace();
            }
        }

        mHandleIntentLock.unlock();
    }

    /**
     * Same flow as dealReportImmediately, for one event record taken from the intent.
     */
    private void dealReportEvents(Intent intent) {
        mLockResultSuccess = false;

        if (!intent.hasExtra(KEY_EVENT)) {
            return;
        }

        mHandleIntentLock.lock();

        EventRecord event = intent.getParcelableExtra(KEY_EVENT);
        boolean doReport = reportEvent(event);
        if (doReport) {
            try {
                mHandleFinishedCondition.await(MAX_REPORT_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "cdss_onHandleIntent_report_await_end_catch_" + e.getMessage());
                e.printStackTrace();
            }
        }

        mHandleIntentLock.unlock();
    }

    private boolean traceReport(List<LocationRecord> records) {
        if (null == records || records.size() == 0) {
            LogUtil.d(TAG, "没有定位数据,跳过此次上报");
            return false;
        }

        PackManager.addCommonParams(records, getApplication());

        String data = null;
        JSONArray array = null;
        try {
            array = (JSONArray) JSON.toJSON(records);
        } catch (Exception e) {
            LogUtil.d(TAG, "上报数据转json失败：" + e.getMessage());
        }

        // Records that cannot be serialized are deleted. Otherwise they would come back at offset
        // 0 on every run and block the records behind them.
        if (null == array) {
            LocationStore.getInstance(getApplication()).deleteLocationRecord(records);
            return false;
        } else {
            LogUtil.d(TAG, "本地数据有 " + records.size() + " 条需要上传");
        }

        try {
            data = array.toJSONString();
        } catch (Exception e) {
            LogUtil.d(TAG, "上报数据json转String失败：" + e.getMessage());
        }

        // A blank payload is handled like a serialization failure: the batch is dropped so later
        // batches can be sent.
        if (StringUtils.isBlank(data)) {
            LocationStore.getInstance(getApplication()).deleteLocationRecord(records);
            return false;
        }

        return doReport(data, TYPE_REPORT_NORMAL);
    }

    private boolean traceExceptionReport(List<ExceptionRecord> records) {
        if (null == records || records.size() == 0) {
            LogUtil.d(TAG, "没有定位数据,跳过此次上报");
            return false;
        }

        PackManager.addCommonParams(records, getApplication());

        String data = null;
        JSONArray array = null;
        try {
            array = (JSONArray) JSON.toJSON(records);
        } catch (Exception e) {
            LogUtil.d(TAG, "上报异常数据转json失败：" + e.getMessage());
        }

        if (null == array) {
            ExceptionStore.getInstance(getApplication()).deleteRecord(records);
            return false;
        } else {
            LogUtil.d(TAG, "本地数据有 " + records.size() + " 条需要上传");
        }

        try {
            data = array.toJSONString();
        } catch (Exception e) {
            LogUtil.d(TAG, "上报异常数据json转String失败：" + e.getMessage());
        }

        if (StringUtils.isBlank(data)) {
            ExceptionStore.getInstance(getApplication()).deleteRecord(records);
            return false;
        }

        return doReport(data, TYPE_REPORT_EXCETPION);
    }

    private boolean reportImmediately(SimpleLocation location) {
        LocationRecord record = LocationUtils.toLocationFromSimpleLocation(location, null);
        ArrayList<LocationRecord> records = new ArrayList<LocationRecord>();
        records.add(record);

        PackManager.addCommonParams(records, getApplication());

        JSONArray array = (JSONArray) JSON.toJSON(records);
        return doReport(array.toJSONString(), TYPE_REPORT_IMMEDIATE);
    }

    /**
     * Returns true only when an upload was handed off, which is what tells the callers to wait.
     * With no topic configured it returns false, and the callers skip the wait.
     */
    private boolean doReport(String report, int type) {
        String topic = LocusConfig.getTopic(getApplication());

        if (StringUtils.isBlank(topic)) {
            LogUtil.e(TAG, "没有设置topic,无法上报位置");
            return false;
        }

        // The callback is registered again before every upload, so the observer always reports
        // back to this service instance.
        TransferObserver.getInstance().setCallback(onReportCallback);

        // The id is taken just before sending. The callback uses it to route the result to the
        // matching handler.
        String requestId = getNextRequestId(type);
        LogUtil.d(TAG, "cdss:requestId:" + requestId);
        TransferObserver.getInstance().notifyUploadWatchers(topic, report, requestId);
        return true;
    }

    private boolean reportEvent(EventRecord record) {
        ArrayList<EventRecord> records = new ArrayList<EventRecord>();
        records.add(record);

        PackManager.addCommonParams(records, getApplication());

        JSONArray array = (JSONArray) JSON.toJSON(records);
        return doReport(array.toJSONString(), TYPE_REPORT_EVENT);
    }

    /**
     * Sets the flag before queuing the intent, so a batch loop that is already running stops early
     * and the new request is handled sooner. Failures to start the service are ignored.
     */
    public static void reportLocation(Context context) {
        mStartRequestOnHandleIntent = true;
        try {
            Intent intent = new Intent(context, LocationReportService.class);
            intent.setAction(ACTION_REPORT_LOCATION);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same flag handling as reportLocation. The location travels as a parcelable extra under
     * KEY_LOCATION.
     */
    public static void reportLocationImmediately(Context context, SimpleLocation location) {
        mStartRequestOnHandleIntent = true;
        try {
            Intent intent = new Intent(context, LocationReportService.class);
            intent.setAction(ACTION_REPORT_LOCATION_IMMEDIATELY);
            intent.putExtra(KEY_LOCATION, location);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same flag handling as reportLocation. The event travels as a parcelable extra under
     * KEY_EVENT.
     */
    public static void reportUserEvent(Context context, EventRecord event) {
        mStartRequestOnHandleIntent = true;
        try {
            Intent intent = new Intent(context, LocationReportService.class);
            intent.setAction(ACTION_REPORT_EVENT_IMMEDIATELY);
            intent.putExtra(KEY_EVENT, event);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    abstract class TransferCallbackImpl implements ITransferCallback {
        private Object arg;
        private Object arg1;

        public Object getArg() {
            return arg;
        }

        public void setArg(final Object arg) {
            this.arg = arg;
        }

        public Object getArg1() {
            return arg1;
        }

        public void setArg1(final Object arg1) {
            this.arg1 = arg1;
        }
    }

}
