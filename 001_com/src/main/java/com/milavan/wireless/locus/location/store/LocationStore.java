/*
 * Stores LocationRecord rows in a LiteOrm database named "track", reached through one lazily
 * created process-wide instance. Each insert first checks that the record has in-range coordinates
 * and a success flag, and only then updates the cached last location; the record itself is written
 * either way. After the write, a missing user id from the configured transfer watcher is logged
 * and reported through the tracking service notification. Database calls lock on the instance so
 * threads share the one connection in turn.
 */
package com.milavan.wireless.locus.location.store;

import android.content.Context;

import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.transfer.ITransferWatcher;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class LocationStore {

    private static final String TAG = "LocationStore";

    // 数据库设置
    private static final String DB_NAME = "track";
    private static final int DB_VERSION = 1;

    private LiteOrm liteOrm;

    private Context context;

    /**
     * Null until the first insert whose record is both valid and successful; failed or
     * out-of-range records never replace it.
     */
    private SimpleLocation lastLocation;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built store.
     */
    private static volatile LocationStore mStorage;

    private LocationStore(Context context) {
        init(context);
        this.context = context;
    }

    /**
     * The context from the first call is kept and later used for notifications; later arguments
     * are ignored.
     */
    public static LocationStore getInstance(Context context) {
        if (mStorage == null) {
            synchronized (LocationStore.class) {
                if (mStorage == null) {
                    mStorage = new LocationStore(context);
                }
            }
        }
        return mStorage;
    }

    private void init(Context context) {
        LogUtil.d(TAG, "初始化数据库连接 : " + DB_NAME + " 版本号：" + DB_VERSION);

        DataBaseConfig config = new DataBaseConfig(context, DB_NAME);
        config.dbVersion = DB_VERSION;
        liteOrm = LiteOrm.newSingleInstance(config);
    }

    /**
     * Bounds are inclusive: lat -90 with lon 180 passes, while lat 90.5 or lon -181 fails, as does
     * a null record or a null coordinate.
     */
    public static boolean isLocationOK(LocationRecord record) {
        if (record != null &&
                record.getLon() != null
                && record.getLat() != null
                && Math.abs(record.getLat()) <= 90
                && Math.abs(record.getLon()) <= 180) {
            return true;
        }

        return false;
    }

    public void close() {
        liteOrm.close();
    }

    /**
     * The logged count against the list size shows whether every passed record was removed.
     */
    public void deleteLocationRecord(List<LocationRecord> list) {
        synchronized (LocationStore.this) {
                int ret = liteOrm.delete(list);
                LogUtil.d(TAG, "轨迹 db delete count : " + ret + "  ,list size:" + list.size());

        }
    }

    public long getCount() {
        synchronized (LocationStore.this) {
            return liteOrm.queryCount(LocationRecord.class);
        }
    }

    public SimpleLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Reads the limit from the init params on each call; nothing in this class compares it with
     * getCount.
     */
    public long getMaxStoreAmount() {
        return LocusConfig.getInitParams(ApplicationUtil.getApplication()).getMaxCacheLocationAmount();
    }

    /**
     * Returns null when no watcher is registered; otherwise it returns whatever the watcher
     * reports, which may also be blank.
     */
    public String getUserId() {
        final ITransferWatcher watcher = LocusConfig.getWatcher();

        if (watcher != null) {
            return watcher.getUserId();
        }

        return null;
    }

    public void insertLocationRecord(SimpleLocation location, LocationRecord record) {
        synchronized (LocationStore.this) {
            // Boolean.TRUE.equals avoids unboxing a null suc, so a record with no outcome simply
            // counts as unsuccessful.
            if (isLocationOK(record) && Boolean.TRUE.equals(record.isSuc())) {
                lastLocation = location;
            } else {
                LogUtil.e(TAG, "轨迹 db insert error : " + " location error");
            }

                // The insert runs whether or not validation passed, so rejected fixes are still
                // stored, only without becoming lastLocation.
                long id = liteOrm.insert(record);
                LogUtil.d(TAG, "轨迹 db insert id: " + id + "  ,user:" + (StringUtils.isBlank(getUserId()) ? "no userid" : getUserId())
                        + "  ,record:" + record);

                // Blank covers both a null id and an empty one; getUserId is queried again here,
                // so the watcher is consulted separately for the log and for this check.
                if (StringUtils.isBlank(getUserId())) {
                    LogUtil.e(TAG, "轨迹 db insert error : " + " no user id");
                    // The context is set in the constructor and is only null if getInstance was
                    // first called with null; in that case no notification is sent.
                    if (context != null) {
                        NotifyStatusMessage message = new NotifyStatusMessage();
                        // Marks reporting as initialised but failed, stamped with the current
                        // time, with an error saying no user is bound.
                        message.setReportInit(true);
                        message.setReportStatus(false);
                        message.setReportTime(System.currentTimeMillis());
                        message.setReportError("未绑定用户");
                        LiveTrackingService.updateNotificationMessage(context, message);
                    }
                }

        }
    }

    public List<LocationRecord> loadAll() {
        synchronized (LocationStore.this) {
            return liteOrm.query(LocationRecord.class);
        }
    }

    /**
     * Newest first by descending _id, skipping start rows and returning at most length; for
     * example, start 10 and length 5 returns the 11th to 15th newest records.
     */
    public List<LocationRecord> loadAll(int start, int length) {
        synchronized (LocationStore.this) {
            return liteOrm.query(new QueryBuilder<LocationRecord>(LocationRecord.class)
                    .appendOrderDescBy("_id")
                    .limit(start, length));
        }
    }

    /**
     * Oldest first, so successive pages follow insertion order; this suits reading the oldest
     * records and then deleting them.
     */
    public List<LocationRecord> loadAllByAsc(int start, int length) {
        synchronized (LocationStore.this) {
            return liteOrm.query(new QueryBuilder<LocationRecord>(LocationRecord.class)
                    .appendOrderAscBy("_id")
                    .limit(start, length));
        }
    }
}
