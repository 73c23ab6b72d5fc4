package com.milavan.wireless.cdss.orm;

import android.database.sqlite.SQLiteClosable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.persistence.DoradoSQLiteOpenHelper;
import com.milavan.wireless.cdss.orm.assit.QueryBuilder;
import com.milavan.wireless.cdss.orm.assit.WhereBuilder;
import com.milavan.wireless.cdss.orm.db.TableManager;
import com.milavan.wireless.cdss.orm.impl.CascadeSQLiteImpl;
import com.milavan.wireless.cdss.orm.model.DBMappingProtocol;

import java.util.ArrayList;

/**
 * The CDSS local object store over the Dorado database.
 */
public abstract class CDSSOrm extends SQLiteClosable {

    protected DoradoSQLiteOpenHelper mHelper;
    protected TableManager mTableManager;

    protected CDSSOrm() {
        mHelper = DoradoSQLiteOpenHelper.getInstance(CDSSContext.appContext);
        mTableManager = new TableManager();
    }

    public static CDSSOrm newCascadeInstance() {
        return CascadeSQLiteImpl.newInstance();
    }

    /**
     * The helper is shared by every store of the process, so the last release does not close it.
     */
    @Override
    protected void onAllReferencesReleased() {
    }

    public abstract boolean save(DBMappingProtocol protocol, JSON json);

    public abstract int delete(WhereBuilder where);

    public abstract int delete(Object entity);

    public abstract int deleteByUUID(Object entity);

    public abstract int delete(String uuid, Class clazz);

    public abstract boolean delete(DBMappingProtocol protocol, JSON json);

    public abstract <T> ArrayList<T> query(Class<T> claxx);

    public abstract JSONArray query(DBMappingProtocol protocol, String whereSql);

    public abstract <T> ArrayList<T> query(QueryBuilder<T> query);

    public abstract <T> T queryByUUID(long id, Class<T> claxx);

    public abstract <T> T queryByUUID(String uuid, Class<T> claxx);

    public abstract long queryCount(QueryBuilder query);

    public abstract <T> long queryCount(Class<T> claxx);

    public abstract int deleteAndSync(Object entity, SyncCallback callback);

    public abstract void saveAndSync(Object entity, SyncCallback callback);
}
