/*
 * Wraps one LiteOrm database file, courier_data.db, behind an eagerly created singleton. init must
 * run before the other methods; until then they skip the database and return -1, null or nothing.
 */
package com.milavan.sdk.manager;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.Collection;

public class LiteOrmManager {
    private static LiteOrmManager instance = new LiteOrmManager();
    private LiteOrm liteOrm;

    private LiteOrmManager() {
    }

    public static LiteOrmManager getInstance() {
        return instance;
    }

    /**
     * Calling init again replaces the stored LiteOrm with whatever newSingleInstance returns for
     * the same file name.
     */
    public void init(Context context, boolean debug) {
        liteOrm = LiteOrm.newSingleInstance(context, "courier_data.db");
        liteOrm.setDebugged(debug);
    }

    /**
     * 插入单条数据
     *
     * @return id，插入失败为-1
     */
    public long save(Object entity) {
        if (liteOrm == null) {
            return -1;
        }
        return liteOrm.save(entity);
    }

    /**
     * 插入集合
     *
     * @return 插入成功的数量
     */
    public <T> int save(Collection<T> collection) {
        // Here -1 means not initialized, which is distinct from a count of zero.
        if (liteOrm == null) {
            return -1;
        }
        return liteOrm.save(collection);
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        if (liteOrm == null) {
            return null;
        }
        return liteOrm.query(clazz);
    }

    /**
     * 删除集合
     *
     * @return 删除的数量
     */
    public <T> int delete(Collection<T> collection) {
        if (liteOrm == null) {
            return -1;
        }
        return liteOrm.delete(collection);
    }

    public <T> void deleteAll(Class<T> tClass) {
        if (liteOrm == null) {
            return;
        }
        // Any exception from deleteAll is swallowed, so callers cannot tell whether rows were
        // removed.
        try {
            liteOrm.deleteAll(tClass);
        } catch (Exception e) {
        }
    }
}
