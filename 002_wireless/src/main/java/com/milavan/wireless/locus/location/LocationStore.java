/*
 * Stores location records in a local "track" database through one LiteOrm instance and keeps the
 * last valid, successful fix in memory. Records are inserted as fixes arrive, loaded in bulk and
 * deleted in batches. Growth is bounded in two ways: by trimming an already loaded list from its
 * head, or by a count check that deletes rows on a background thread ordered by "time". An insert
 * needs a user id from the configured watcher; without one, the notification is switched to a
 * report failure instead.
 */
package com.milavan.wireless.locus.location;

import android.content.Context;

import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.base.RunableWithArgs;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.notify.NotifyStatusMessage;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.transfer.ITransferWatcher;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LogUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

import java.util.LinkedList;
import java.util.List;

public class LocationStore {

    private static final String TAG = LocationStore.class.getSimpleName();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile LocationStore mStorage;

    private LiteOrm liteOrm;

    private static final String DB_NAME = "track";
    private static final int DB_VERSION = 1;

    private Context context;

    private SimpleLocation lastLocation;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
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

    private LocationStore(Context context) {
        init(context);
        this.context = context;
    }

    private void init(Context context) {
        LogUtil.d(TAG, "初始化数据库连接 : " + DB_NAME + " 版本号：" + DB_VERSION);
        DataBaseConfig config = new DataBaseConfig(context, DB_NAME);
        config.dbVersion = DB_VERSION;
        liteOrm = LiteOrm.newSingleInstance(config);
    }

    public SimpleLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Invalid or unsuccessful records are still written; the check only decides whether
     * lastLocation moves forward.
     */
    public void insertLocationRecord(SimpleLocation location, LocationRecord record) {
        if (isLocationOK(record) && Boolean.TRUE.equals(record.isSuc())) {
            lastLocation = location;
        } else {
            LogUtil.e(TAG, "轨迹 db insert error :  location error");
        }
        if (getUserId() != null) {
            long id = liteOrm.insert(record);
            LogUtil.d(TAG, "轨迹 db insert id: " + id + "  ,user:" + getUserId() + "  ,record:" + record);
        } else {
            LogUtil.e(TAG, "轨迹 db insert error :  no user id");
            // The status marks reporting as initialised but failed, stamped with the current time
            // and the unbound-user message.
            if (context != null) {
                NotifyStatusMessage message = new NotifyStatusMessage();
                message.setReportInit(true);
                message.setReportStatus(false);
                message.setReportTime(System.currentTimeMillis());
                message.setReportError("未绑定用户");
                LiveTrackingService.updateNotificationMessage(context, message);
            }
        }
    }

    public void deleteLocationRecord(List<LocationRecord> list) {
        int count = liteOrm.delete(list); // 返回删除个数
        LogUtil.d(TAG, "轨迹 db delete count : " + count + "  ,list size:" + list.size());
    }

    /**
     * For an oldest-first list of 10 with maxSize 6, deleteIndex is 4, so the first four entries
     * leave both the list and the database, and the same list object, now 6 long, is returned. A
     * null list, an empty list or one no longer than maxSize comes back untouched.
     */
    public List<LocationRecord> deleteOldLocationRecord(List<LocationRecord> list, long maxSize) {
        List<LocationRecord> retList = new LinkedList<>();

        if (list == null || list.size() == 0) {
            return list;
        }

        if (maxSize >= list.size()) {
            return list;
        } else {

            int deleteIndex = list.size() - (int) maxSize;

            for (int i = 0; i < deleteIndex && list.size() >= maxSize; i++) {
                LocationRecord e = list.remove(0);
                retList.add(e);
            }

            deleteLocationRecord(retList);

            return list;
        }
    }


    public List<LocationRecord> loadAll() {
        return liteOrm.query(LocationRecord.class);
    }

    public void close() {
        liteOrm.close();
    }

    /**
     * A null record or null coordinates fail; the bounds ±90 and ±180 themselves pass.
     */
    public static boolean isLocationOK(LocationRecord record) {

        return (record != null
                && record.getLon() != null && record.getLat() != null
                && Math.abs(record.getLat()) <= 90 && Math.abs(record.getLon()) <= 180);
    }

    /**
     * With 1200 rows and a limit of 1000, the limit is exceeded and 1200 - 1000/2 = 700 is passed
     * on; at or below the limit nothing is deleted.
     */
    public void tryDeleteLocationIfTooMuch() {
        long countGps = liteOrm.queryCount(LocationRecord.class); //GPS定位点数
        long shouldDeleteAmount = getMaxStoreAmount();

        long needLeftAMount = countGps - shouldDeleteAmount / 2;
        LogUtil.i(TAG, "位置GPS点数 共有 ------------------> : " + countGps + " 清理阈值：" + shouldDeleteAmount);
        if (countGps > shouldDeleteAmount) {
            deleteLocationRecordByAmount(needLeftAMount);
        }

    }

    /**
     * Deletes on a new thread on each call, so rows may still be counted right after it returns.
     */
    private void deleteLocationRecordByAmount(long amount) {
        new Thread(new RunableWithArgs(amount) {
            @Override
            public void run() {
                int gpsDel = liteOrm.delete(LocationRecord.class, 0, (Long) getArg(), "time");
                LogUtil.e(TAG, "本地轨迹GPS点数 成功清理 ------------------> : " + gpsDel);
            }
        }).start();
    }



    public String getUserId() {
        ITransferWatcher watcher = LocusConfig.getWatcher();
        if (watcher == null) {
            return null;
        }
        return watcher.getUserId();
    }

    public long getMaxStoreAmount() {
        LocusParams params = LocusConfig.getInitParams(ApplicationUtil.getApplication());
        return params.getMaxCacheLocationAmount();
    }
}
