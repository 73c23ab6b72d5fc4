/*
 * Keeps ExceptionRecord rows in a LiteOrm database named "exception", reached through one lazily
 * created process-wide instance. getInstance builds the store once, and init opens the connection
 * at construction. Counting, loading, inserting and deleting all lock on the instance, so threads
 * share the single liteOrm connection one call at a time.
 */
package com.milavan.wireless.locus.location.store;

import android.content.Context;

import com.milavan.wireless.locus.util.LogUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class ExceptionStore {

    private static final String TAG = "ExceptionStore";

    // 数据库设置
    private static final String DB_NAME = "exception";
    private static final int DB_VERSION = 1;

    private LiteOrm liteOrm;

    private Context context;

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partly built store.
     */
    private static volatile ExceptionStore mStorage;

    private ExceptionStore(Context context) {
        init(context);
        this.context = context;
    }

    /**
     * The first caller's context opens the database; any later context argument has no effect.
     */
    public static ExceptionStore getInstance(Context context) {
        if (mStorage == null) {
            synchronized (ExceptionStore.class) {
                if (mStorage == null) {
                    mStorage = new ExceptionStore(context);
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

    public void deleteRecord(List<ExceptionRecord> list) {
        synchronized (ExceptionStore.this) {
                // The returned count is logged with the list size, making it visible when some of
                // the passed records were not deleted.
                int ret = liteOrm.delete(list);
                LogUtil.d(TAG, "异常 db delete count : " + ret + "  ,list size:" + list.size());
        }
    }

    public long getCount() {
        synchronized (ExceptionStore.this) {
            return liteOrm.queryCount(ExceptionRecord.class);
        }
    }

    public void insertRecord(ExceptionRecord record) {
        synchronized (ExceptionStore.this) {
            liteOrm.insert(record);
        }
    }

    public List<ExceptionRecord> loadAll() {
        synchronized (ExceptionStore.this) {
            return liteOrm.query(ExceptionRecord.class);
        }
    }

    /**
     * Descending _id puts the newest rows first; start is the number of rows skipped and length
     * the most returned, so start 0 and length 50 gives the latest 50.
     */
    public List<ExceptionRecord> loadAll(int start, int length) {
        synchronized (ExceptionStore.this) {
            return liteOrm.query(new QueryBuilder<ExceptionRecord>(ExceptionRecord.class)
                    .appendOrderDescBy("_id")
                    .limit(start, length));
        }
    }

    /**
     * Ascending _id gives oldest first, which lets a caller read the oldest records and then
     * delete them in the same order.
     */
    public List<ExceptionRecord> loadAllByAsc(int start, int length) {
        synchronized (ExceptionStore.this) {
            return liteOrm.query(new QueryBuilder<ExceptionRecord>(ExceptionRecord.class)
                    .appendOrderAscBy("_id")
                    .limit(start, length));
        }
    }

}
