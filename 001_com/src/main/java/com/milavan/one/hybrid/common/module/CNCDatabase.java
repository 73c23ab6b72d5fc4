/*
 * Gives web pages (H5 events) and Weex scripts direct access to one SQL database: raw queries,
 * single or batched statements, and manual transaction control. Every entry point gets the
 * database through getDelegate. getDelegate reuses the instance held by WeexSDKManager, or opens a
 * default one and stores it there so later calls find it. Query cursors are turned into a JSON
 * array of column-to-string objects and then closed. Each transaction step is a separate call, so
 * the caller must order begin, mark successful and end itself.
 */
package com.milavan.one.hybrid.common.module;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

@CNCHybridModule
public class CNCDatabase extends BaseCNCHybridModule {
    public static final String TAG = "CNCDatabase";


    /**
     * These must stay final with literal values, because the switch in onH5Event uses them as case
     * labels.
     */
    private final String ACTION_QUERY = "query";
    private final String ACTION_EXECSQL = "execSQL";
    private final String ACTION_EXECMUTISQL = "execMutiSQL";
    private final String ACTION_BEGINTRANSACTION = "beginTransaction";
    private final String ACTION_ENDTRANSACTION = "endTransaction";
    private final String ACTION_SETTRANSACTIONSUCCESSFUL = "setTransactionSuccessful";
    private final String ACTION_COMMIT = "commit";
    private final String ACTION_ROLLBACK = "rollback";

    // Uses the shared database, creating and registering a default one if none is set.
    private Database getDelegate() {
        Database db = WeexSDKManager.getInstance().getDatabase();
        if (null != db) {
            return db;
        } else {
            // DefaultDB adds no schema, so a freshly created default database has only the tables
            // that callers later create with execSQL.
            DatabaseOpenHelper defaultDBHelper = new DefaultDB(getActivity(), "DefaultDB", 1);
            db = defaultDBHelper.getWritableDb();
            // Storing the new instance means later calls take the first branch instead of opening
            // another helper.
            WeexSDKManager.getInstance().setDatabase(db);
            return db;
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_QUERY);
        actions.add(ACTION_EXECMUTISQL);
        actions.add(ACTION_EXECSQL);
        actions.add(ACTION_BEGINTRANSACTION);
        actions.add(ACTION_ENDTRANSACTION);
        actions.add(ACTION_SETTRANSACTIONSUCCESSFUL);
        actions.add(ACTION_COMMIT);
        actions.add(ACTION_ROLLBACK);
        return actions;
    }


    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext context) {
        // The database is fetched before the method is checked, so even an unlisted method opens
        // the default database when none is set yet.
        Database mDB = this.getDelegate();
        switch (getH5Method(event)) {
            case ACTION_QUERY: {
                String sql = getStringFromH5Data(event, "sql");
                if (TextUtils.isEmpty(sql)) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1004, "sql is empty!"));
                    return true;
                }
                try {
                    // The bind-argument array is empty, so the SQL must carry its values inline. A
                    // result of two rows with columns id and name comes back as
                    // [{"id":"1","name":"a"},{"id":"2","name":"b"}], with every value read as a
                    // string. A result with no rows gives null data.
                    JSONArray jsonArray = toJsonArray(mDB.rawQuery(sql, new String[0]));
                    sendResultToH5(context, HybridResponse.newSuccessResponse(jsonArray == null ? null : jsonArray.toJSONString()));
                } catch (Exception e) {
                    // 1008 marks a database failure here, while 1004 marks missing input.
                    sendResultToH5(context, HybridResponse.newFailResponse(1008, e.getMessage()));
                }
                return true;
            }
            case ACTION_EXECSQL: {
                String sql = getStringFromH5Data(event, "sql");
                if (TextUtils.isEmpty(sql)) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1004, "sql is empty!"));
                    return true;
                }
                try {
                    mDB.execSQL(sql);
                    sendResultToH5(context, HybridResponse.newSuccessResponse());
                } catch (Exception e) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1008, e.getMessage()));
                }
                return true;
            }
            case ACTION_EXECMUTISQL: {
                try {
                    // Statements run in array order and stop at the first failure, and earlier
                    // statements stay applied unless a transaction is open. A missing "sqls" key
                    // gives a null array, and the exception this causes on size() is reported as
                    // 1008.
                    JSONArray jsonArray = event.getParam().getJSONArray("sqls");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        mDB.execSQL(jsonArray.getString(i));
                    }
                    sendResultToH5(context, HybridResponse.newSuccessResponse());
                } catch (Exception e) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1008, e.getMessage()));
                }
                return true;
            }
            case ACTION_BEGINTRANSACTION: {
                sendResultToH5(context, beginTransaction() ? HybridResponse.newSuccessResponse()
                        : HybridResponse.newFailResponse(1008, "beginTransaction fail"));
                return true;
            }
            case ACTION_ENDTRANSACTION: {
                sendResultToH5(context, endTransaction() ? HybridResponse.newSuccessResponse()
                        : HybridResponse.newFailResponse(1008, "endTransaction fail"));
                return true;
            }
            case ACTION_SETTRANSACTIONSUCCESSFUL: {
                sendResultToH5(context, setTransactionSuccessful() ? HybridResponse.newSuccessResponse()
                        : HybridResponse.newFailResponse(1008, "setTransactionSuccessful fail"));
                return true;
            }
            case ACTION_COMMIT: {
                sendResultToH5(context, commit() ? HybridResponse.newSuccessResponse()
                        : HybridResponse.newFailResponse(1008, "commit fail"));
                return true;
            }
            case ACTION_ROLLBACK: {
                sendResultToH5(context, rollback() ? HybridResponse.newSuccessResponse()
                        : HybridResponse.newFailResponse(1008, "rollback fail"));
                return true;
            }
            // Unlisted methods are claimed as handled but get no result.
            default:
                return true;
        }
    }


    /**
     * Exceptions are logged and turned into false, so H5 callers and Weex callers both get a plain
     * success flag.
     */
    @JSMethod
    public boolean beginTransaction() {
        try {
            Database mDB = this.getDelegate();
            mDB.beginTransaction();
            return true;
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Marks the open transaction successful and then ends it, which keeps its changes. If marking
     * throws, endTransaction is skipped and false is returned.
     */
    @JSMethod
    public boolean commit() {
        try {
            Database mDB = this.getDelegate();
            mDB.setTransactionSuccessful();
            mDB.endTransaction();
            return true;
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Under Android's SQLite rules, changes are kept only if setTransactionSuccessful ran since
     * the matching beginTransaction. Otherwise they are discarded.
     */
    @JSMethod
    public boolean endTransaction() {
        try {
            Database mDB = this.getDelegate();
            mDB.endTransaction();
            return true;
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Runs the same per-statement loop as the H5 "execMutiSQL" action. A null list fails inside
     * the try and is reported as 1008.
     */
    @JSMethod
    public void execMutiSQL(List<String> sqls, JSCallback callback) {
        try {
            Database mDB = this.getDelegate();
            for (String sql : sqls) {
                mDB.execSQL(sql);
            }

            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            sendResultToWeex(callback, HybridResponse.newFailResponse(1008, e.getMessage()));
        }
    }

    @JSMethod
    public void execSQL(String sql, JSCallback callback) {
        try {
            Database mDB = this.getDelegate();
            mDB.execSQL(sql);
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            sendResultToWeex(callback, HybridResponse.newFailResponse(1008, e.getMessage()));
        }
    }

    /**
     * Uses the same cursor-to-JSON path as the H5 "query" action, so an empty result also yields
     * null data.
     */
    @JSMethod
    public void query(String sql, JSCallback callback) {
        try {
            Database mDB = this.getDelegate();
            JSONArray jsonArray = toJsonArray(mDB.rawQuery(sql, new String[0]));
            sendResultToWeex(callback, HybridResponse.newSuccessResponse(jsonArray == null ? null : jsonArray.toJSONString()));
        } catch (Exception e) {
            sendResultToWeex(callback, HybridResponse.newFailResponse(1008, e.getMessage()));
        }
    }

    /**
     * Only ends the transaction without marking it successful, so its changes are discarded. If
     * setTransactionSuccessful was already called, this commits instead.
     */
    @JSMethod
    public boolean rollback() {
        try {
            Database mDB = this.getDelegate();
            mDB.endTransaction();
            return true;
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return false;
    }

    @JSMethod
    public boolean setTransactionSuccessful() {
        try {
            Database mDB = this.getDelegate();
            mDB.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return false;
    }

    /**
     * The finally block closes the cursor even when reading a row throws.
     */
    private JSONArray toJsonArray(Cursor cs) {
        try {
            return readRows(cs);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
    }

    /**
     * Returns null both for a null cursor and for zero rows, never an empty array. A column name
     * that repeats in a row, such as id from two joined tables, keeps only the last value because
     * put replaces it.
     */
    private JSONArray readRows(Cursor cs) {
        JSONArray ret = new JSONArray();
        if (null != cs && cs.moveToFirst()) {
            int colCount = cs.getColumnCount();
            do {
                JSONObject obj = new JSONObject();
                for (int i = 0; i < colCount; i++) {
                    String key = cs.getColumnName(i);
                    String value = cs.getString(i);
                    obj.put(key, value);
                }
                ret.add(obj);
            } while (cs.moveToNext());
            return ret;
        }
        return null;
    }

    /**
     * Returns null rather than an empty array for null or empty input.
     */
    private String[] toStringArray(JSONArray jsonArray) {
        if (null != jsonArray && !jsonArray.isEmpty()) {
            String[] ret = new String[jsonArray.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = jsonArray.getString(i);
            }
            return ret;
        }
        return null;
    }

    private String[] toStringArray(List<String> strLst) {
        if (null != strLst && !strLst.isEmpty()) {
            String[] ret = new String[strLst.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = strLst.get(i);
            }
            return ret;
        }
        return null;
    }

    /**
     * An empty subclass that only passes the context, name and version through to greenDAO's
     * helper.
     */
    static class DefaultDB extends DatabaseOpenHelper {
        public DefaultDB(Context context, String name, int version) {
            super(context, name, version);
        }
    }
}
