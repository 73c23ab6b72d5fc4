/*
 * Keeps EventRecord rows in a LiteOrm database named "event", reached through one lazily created
 * process-wide instance. getInstance builds the store once, and init opens the connection before
 * anything else can use it. Every read, count, insert and delete locks on the instance, so callers
 * on different threads take turns against the shared liteOrm connection.
 */
package com.milavan.wireless.locus.location.store;

import android.content.Context;

import com.milavan.wireless.locus.util.LogUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class EventStore {

    private static final String TAG = "EventStore";

    // 数据库设置
    private static final String DB_NAME = "event";
    private static final int DB_VERSION = 1;

    private LiteOrm liteOrm;

    private Context context;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * store to other threads.
     */
    private static volatile EventStore mStorage;

    private EventStore(Context context) {
        init(context);
        this.context = context;
    }

    /**
     * Only the context given on the very first call is used; contexts passed on later calls are
     * ignored.
     */
    public static EventStore getInstance(Context context) {
        if (mStorage == null) {
            synchronized (EventStore.class) {
                if (mStorage == null) {
                    mStorage = new EventStore(context);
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


    public void close() {
        liteOrm.close();
    }

    public void deleteRecords(List<EventRecord> list) {
        synchronized (EventStore.this) {
            // The delete count is logged beside the list size, so a record that was not removed
            // shows up as a mismatch.
            int ret = liteOrm.delete(list);
            LogUtil.d(TAG, "异常 db delete count : " + ret + "  ,list size:" + list.size());
        }
    }

    public long getCount() {
        synchronized (EventStore.this) {
            return liteOrm.queryCount(EventRecord.class);
        }
    }

    public void insertRecord(EventRecord record) {
        synchronized (EventStore.this) {
            liteOrm.insert(record);
        }
    }

    public List<EventRecord> loadAll() {
        synchronized (EventStore.this) {
            return liteOrm.query(EventRecord.class);
        }
    }

    /**
     * Pages newest first by descending _id, skipping start rows and returning at most length; for
     * example, start 20 and length 10 yields the 21st to 30th newest records.
     */
    public List<EventRecord> loadAll(int start, int length) {
        synchronized (EventStore.this) {
            return liteOrm.query(new QueryBuilder<EventRecord>(EventRecord.class)
                    .appendOrderDescBy("_id")
                    .limit(start, length));
        }
    }

    /**
     * Same paging as loadAll(start, length), but oldest first, so walking start upward reads
     * records in insertion order.
     */
    public List<EventRecord> loadAllByAsc(int start, int length) {
        synchronized (EventStore.this) {
            return liteOrm.query(new QueryBuilder<EventRecord>(EventRecord.class)
                    .appendOrderAscBy("_id")
                    .limit(start, length));
        }
    }
}
