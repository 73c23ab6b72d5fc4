/*
 * Stores upload requests as rows of the user_data_upload_snapshot table and lets callers save,
 * query, delete and re-status them. Saving validates each record and writes the whole batch in one
 * transaction, returning an id for each row written. Querying, deleting and updating all turn an
 * UpwardRequestOption into the same parameterised WHERE clause through buildWhereClause. A single
 * shared instance wraps one open helper. Every public method brackets its work with
 * acquireReference and releaseReference, and the helper is closed only when the SQLiteClosable
 * reference count reaches zero.
 */
package com.milavan.wireless.cdss.core.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.enums.DataSyncMethod;
import com.milavan.wireless.cdss.core.enums.UpwardRequestStatus;
import com.milavan.wireless.cdss.db.DbOperation;
import com.milavan.wireless.cdss.db.DbResolver;
import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.module.db.Transaction;
import com.milavan.wireless.cdss.module.db.TransactionExecutor;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestDO;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestOption;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UpwardRequestDO数据的数据管理
 */
public class UpwardRequestSqliteDAO extends SQLiteClosable implements UpwardRequestDAO {
    private static final String TAG = "UpwardRequestSqliteDAO";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object to another thread.
     */
    private static volatile UpwardRequestDAO instance;

    /**
     * One helper shared by every call on the singleton; onAllReferencesReleased closes it and sets
     * it to null.
     */
    private DoradoSQLiteOpenHelper doradoSQLiteOpenHelper;

    /**
     * Private so that instances are only created through getInstance; the helper is obtained once,
     * from the application context.
     */
    private UpwardRequestSqliteDAO() {
        doradoSQLiteOpenHelper = DoradoSQLiteOpenHelper.getInstance(CDSSContext.appContext);
    }

    /**
     * The first check skips the lock once the instance exists, and the second check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static UpwardRequestDAO getInstance() {
        if (instance == null) {
            synchronized (UpwardRequestSqliteDAO.class) {
                if (instance == null) {
                    instance = new UpwardRequestSqliteDAO();
                }
            }
        }

        return instance;
    }

    /**
     * Maps the dataset's current row onto a new object column by column; if any read fails, the
     * error is logged and null is returned, which queryUpwardRequestList skips.
     */
    private UpwardRequestDO buildUpwardRequestDO(final DataSet dataSet) {
        UpwardRequestDO upwardRequestDO = new UpwardRequestDO();
        try {
            upwardRequestDO.id = dataSet.getLong(dataSet.getColumnIndex("id"));
            upwardRequestDO.gmtCreate = dataSet.getLong(dataSet.getColumnIndex("gmt_create"));
            upwardRequestDO.gmtModified = dataSet.getLong(dataSet.getColumnIndex("gmt_modified"));
            upwardRequestDO.userId = dataSet.getString(dataSet.getColumnIndex("user_id"));
            upwardRequestDO.localId = dataSet.getString(dataSet.getColumnIndex("local_id"));
            upwardRequestDO.topic = dataSet.getString(dataSet.getColumnIndex("topic"));
            upwardRequestDO.uuid = dataSet.getString(dataSet.getColumnIndex("uuid"));
            upwardRequestDO.data = dataSet.getString(dataSet.getColumnIndex("data"));
            upwardRequestDO.method = dataSet.getInt(dataSet.getColumnIndex("method"));
            upwardRequestDO.status = dataSet.getInt(dataSet.getColumnIndex("status"));
        } catch (Exception e) {
            CDSSLogger.e("UPWARD", "UpwardRequestSqliteDAO.buildUpwardRequestDO fail", e);
            upwardRequestDO = null;
        }

        return upwardRequestDO;
    }

    /**
     * A record is valid only when it is non-null and its topic, userId and data are all non-empty;
     * uuid, localId, method and status are not checked here.
     */
    private boolean checkUpwardRequestDO(final UpwardRequestDO upwardRequestDO) {
        boolean result = true;
        if (upwardRequestDO == null) {
            return false;
        }

        if (TextUtils.isEmpty(upwardRequestDO.topic)) {
            result = false;
        }

        if (TextUtils.isEmpty(upwardRequestDO.userId)) {
            result = false;
        }

        if (TextUtils.isEmpty(upwardRequestDO.data)) {
            result = false;
        }

        return result;
    }

    /**
     * Every value is bound through a ? placeholder, so whereArgs lines up with the placeholders in
     * the order the conditions are appended.
     */
    private WhereClauseHolder buildWhereClause(final UpwardRequestOption upwardRequestOption) {
        final WhereClauseHolder whereClauseHolder = new WhereClauseHolder();
        StringBuilder whereClause = new StringBuilder();
        List<String> args = new ArrayList<>();

        // user_id is always matched; every other condition is added only when set in the option
        whereClause.append("user_id").append("= ? ");
        // No check is made here that userId is set, so callers that need a user filter check it
        // before calling.
        args.add(upwardRequestOption.userId);

        if (!TextUtils.isEmpty(upwardRequestOption.localId)) {
            whereClause.append(" and ").append("local_id").append("= ? ");
            args.add(upwardRequestOption.localId);
        }

        if (!TextUtils.isEmpty(upwardRequestOption.topic)) {
            whereClause.append(" and ").append("topic").append("= ? ");
            args.add(upwardRequestOption.topic);
        }

        if (!TextUtils.isEmpty(upwardRequestOption.uuid)) {
            whereClause.append(" and ").append("uuid").append("= ? ");
            args.add(upwardRequestOption.uuid);
        }

        // Zero counts as a real id here; only negative ids leave the condition out.
        if (upwardRequestOption.id >= 0) {
            whereClause.append(" and ").append("id").append("= ? ");
            args.add(String.valueOf(upwardRequestOption.id));
        }

        // For example, an id list of 3 and 5 adds "id in (?,?)" with the args "3" and "5".
        if (!upwardRequestOption.getIdList().isEmpty()) {
            // one placeholder per id, so each id is bound on its own
            whereClause.append(" and ").append("id").append(" in (");
            boolean first = true;
            for (Long id : upwardRequestOption.getIdList()) {
                if (!first) {
                    whereClause.append(",");
                }
                whereClause.append("?");
                args.add(String.valueOf(id));
                first = false;
            }
            whereClause.append(") ");
        }

        // The method filter is added only when DataSyncMethod knows the value.
        if (DataSyncMethod.get(upwardRequestOption.method) != null) {
            whereClause.append(" and ").append("method").append("= ? ");
            args.add(String.valueOf(upwardRequestOption.method));
        }

        // The status filter is added only when the value is valid. This is the row's current
        // status, which updateUpwardRequestStatus keeps apart from the new value it writes.
        if (UpwardRequestStatus.isValid(upwardRequestOption.status)) {
            whereClause.append(" and ").append("status").append("= ? ");
            args.add(String.valueOf(upwardRequestOption.status));
        }

        // This is a strict less-than on creation time, and 0 or a negative value disables it.
        if (upwardRequestOption.gmtCreateBefore > 0) {
            whereClause.append(" and ").append("gmt_create").append("< ? ");
            args.add(String.valueOf(upwardRequestOption.gmtCreateBefore));
        }

        // Example: userId "u" and topic "t", with every other filter unset, give "user_id= ?  and
        // topic= ? " and the args {"u", "t"}.
        whereClauseHolder.whereClause = whereClause.toString();
        whereClauseHolder.whereArgs = args.toArray(new String[args.size()]);
        return whereClauseHolder;
    }

    /**
     * 保存上行日志记录
     *
     * @param upwardRequestDOList 上行日志记录集合
     * @return 添加成功的集合，key表示添加成功的对象，value表示isterId
     */
    @Override
    public Map<UpwardRequestDO, String> saveUpwardRequest(final List<UpwardRequestDO> upwardRequestDOList) {
        // The reference is taken before the early returns, so each exit path below releases it
        // exactly once.
        acquireReference();
        final Map<UpwardRequestDO, String> resultMap = new HashMap<>();
        // A null or empty list returns an empty map without touching the database.
        if (upwardRequestDOList == null || upwardRequestDOList.isEmpty()) {
            releaseReference();
            return resultMap;
        }

        // If no writable database can be opened, the call returns an empty map and writes nothing.
        Database database = doradoSQLiteOpenHelper.getWritableDatabase();
        if (database == null) {
            releaseReference();
            return resultMap;
        }

        // The timestamp is read once, so every row in one batch gets the same gmt_create and
        // gmt_modified.
        final long now = System.currentTimeMillis();

        try {
            TransactionExecutor transactionExecutor = new TransactionExecutor();

            // The loop runs inside one Transaction callback, so a thrown SQLException ends the
            // loop and goes out through the executor.
            transactionExecutor.execute(database, new Transaction() {
                @Override
                public void execute(Database database) throws SQLException {
                    for (UpwardRequestDO upwardRequestDO : upwardRequestDOList) {
                        // Invalid records are skipped without error and so are missing from the
                        // returned map.
                        if (!checkUpwardRequestDO(upwardRequestDO)) {
                            continue;
                        }

                        ContentValues valuesToSave = new ContentValues();
                        valuesToSave.put("gmt_create", now);
                        valuesToSave.put("gmt_modified", now);
                        valuesToSave.put("user_id", upwardRequestDO.userId);
                        valuesToSave.put("topic", upwardRequestDO.topic);
                        valuesToSave.put("uuid", upwardRequestDO.uuid);
                        valuesToSave.put("local_id", upwardRequestDO.localId);
                        valuesToSave.put("data", upwardRequestDO.data);
                        valuesToSave.put("method", upwardRequestDO.method);
                        valuesToSave.put("status", upwardRequestDO.status);

                        // The created and modified times come from now, not from the record's own
                        // fields.
                        long id = database.executeInsertOrReplace("user_data_upload_snapshot", valuesToSave);
                        // The value stored for each record is its localId when set, else the new
                        // row id; for example, row 42 with no localId maps to "42".
                        if (id >= 0) {
                            String isterId = String.valueOf(id);
                            if (!TextUtils.isEmpty(upwardRequestDO.localId)) {
                                isterId = upwardRequestDO.localId;
                            }
                            resultMap.put(upwardRequestDO, isterId);
                        } else {
                            // The map is cleared before the throw, so a failed batch returns an
                            // empty map rather than a partial one; the catch below only logs.
                            resultMap.clear();
                            throw new SQLException("UpwardRequestSqliteDAO.saveUpwardRequest," +
                                    " insert fail, upwardRequestDO=" + upwardRequestDO.toString());
                        }
                    }
                }
            });

        } catch (Throwable e) {
            CDSSLogger.e("UPWARD", "pwardRequestSqliteDAO.saveUpwardRequest fail," +
                    " upwardRequestDOList=", e);
        } finally {
            releaseReference();
        }

        return resultMap;
    }

    /**
     * 根据上行日志option，物理删除上行日志数据
     *
     * @param upwardRequestOption 上行日志option
     */
    @Override
    public void deleteUpwardRequest(final UpwardRequestOption upwardRequestOption) {
        CDSSLogger.d("UPWARD", "deleteUpwardRequest");
        // An option with no userId is refused, so a delete can never run without a user filter.
        acquireReference();
        try {
            if (upwardRequestOption == null || TextUtils.isEmpty(upwardRequestOption.userId)) {
                CDSSLogger.w("UPWARD", "upwardRequestOption is null or userId is null!");
            } else {
                Database database = doradoSQLiteOpenHelper.getWritableDatabase();
                if (database == null) {
                    CDSSLogger.w("UPWARD", "UpwardRequestSqliteDAO.deleteUpwardRequest db=null");
                } else {
                    // Rows matching the filter are removed outright, not marked as deleted.
                    WhereClauseHolder whereClauseHolder = buildWhereClause(upwardRequestOption);
                    DbResolver.apply(
                            database,
                            DbOperation.newDelete("user_data_upload_snapshot").withSelection(whereClauseHolder.whereClause, whereClauseHolder.whereArgs).build());
                }
            }
        } finally {
            releaseReference();
        }
    }


    /**
     * Builds one delete per option and applies them together through applyBatch. Unlike
     * deleteUpwardRequest, it does not check for a null option or an empty userId, and a null list
     * throws from the loop.
     */
    @Override
    public void deleteUpwardRequests(final List<UpwardRequestOption> upwardRequestOptionList) {
        CDSSLogger.d("UPWARD", "deleteUpwardRequests");
        acquireReference();
        try {
            // If the database is null, the call returns early, and the finally block still
            // releases the reference.
            Database database = doradoSQLiteOpenHelper.getWritableDatabase();
            if (database == null) {
                CDSSLogger.w("UPWARD", "UpwardRequestSqliteDAO.deleteUpwardRequest db=null");
                return;
            }

            List<DbOperation> transDeleteUpward = new ArrayList<>();
            for(final UpwardRequestOption upwardRequestOption : upwardRequestOptionList) {
                WhereClauseHolder whereClauseHolder = buildWhereClause(upwardRequestOption);
                transDeleteUpward.add(
                        DbOperation.newDelete("user_data_upload_snapshot").withSelection(whereClauseHolder.whereClause, whereClauseHolder.whereArgs).build());
            }
            DbResolver.applyBatch(database, transDeleteUpward);

        } finally {
            releaseReference();
        }

    }

    /**
     * 根据查询条件查询上行日志数据
     *
     * @param upwardRequestOption 上行日志数据查询条件
     * @return 查询结果，查询返回空结果集时为null
     */
    @Override
    public List<UpwardRequestDO> queryUpwardRequestList(final UpwardRequestOption upwardRequestOption) {
        // Without a userId no query runs and an empty list is returned.
        acquireReference();
        List<UpwardRequestDO> resultList = new ArrayList<>();
        DataSet cursor = null;
        if (upwardRequestOption != null && !TextUtils.isEmpty(upwardRequestOption.userId)) {
            try {
                // Any failure from here on is logged, and the rows gathered so far are returned.
                Database database = doradoSQLiteOpenHelper.getWritableDatabase();
                WhereClauseHolder whereClauseHolder = buildWhereClause(upwardRequestOption);
                // A null limit leaves out the LIMIT clause, so a limit of zero or less returns
                // every matching row.
                String limit = null;
                if (upwardRequestOption.limit > 0) {
                    limit = String.valueOf(upwardRequestOption.limit);
                }

                // Rows come back in ascending id order, which for inserted rows is the order they
                // were written.
                String sql = SQLiteQueryBuilder.buildQueryString(
                        false,
                        "user_data_upload_snapshot",
                        null,
                        whereClauseHolder.whereClause,
                        null,
                        null,
                        "id asc ",
                        limit);

                cursor = database.executeQuery(
                        sql,
                        whereClauseHolder.whereArgs);

                // Null is returned only when executeQuery itself returns null; a query with no
                // rows returns an empty list. This path releases its reference before returning,
                // because the release below is never reached.
                if (cursor == null) {
                    CDSSLogger.w(TAG, "Query upward data failed, result is null");
                    releaseReference();
                    return null;
                }
                // Rows that fail to map are skipped, so the list can be shorter than the number of
                // rows.
                while (cursor.next()) {
                    UpwardRequestDO upwardRequestDO = buildUpwardRequestDO(cursor);
                    if (upwardRequestDO == null) {
                        continue;
                    }
                    resultList.add(upwardRequestDO);
                }
            } catch (Throwable e) {
                CDSSLogger.e("UPWARD", "UpwardRequestSqliteDAO.queryUpwardRequestList fail", e);
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        // This release pairs with the acquire above on every path except the early null return.
        releaseReference();

        return resultList;
    }

    /**
     * 更新上行日志记录的状态
     *
     * @param upwardRequestOption 上行条件更新对象
     */
    @Override
    public void updateUpwardRequestStatus(final UpwardRequestOption upwardRequestOption) {
        // The second argument is passed along with a "{}" placeholder; how it is rendered depends
        // on CDSSLogger.
        CDSSLogger.i("UPWARD", "UpwardRequestSqliteDAO.updateUpwardRequestStatus upwardRequestOption=" +
                " {}", upwardRequestOption);
        acquireReference();
        try {
            // The update needs a userId, a topic and a valid new status; without any of them the
            // method returns, and the finally block still releases.
            if (upwardRequestOption == null || TextUtils.isEmpty(upwardRequestOption.userId)
                    || TextUtils.isEmpty(upwardRequestOption.topic) || !UpwardRequestStatus.isValid(upwardRequestOption.statusUpdate)) {
                return;
            }

            Database database = doradoSQLiteOpenHelper.getWritableDatabase();
            if (database == null) {
                CDSSLogger.w("UPWARD", "UpwardRequestSqliteDAO.updateUpwardRequestStatus db=null");
                return;
            }

            // Only status and gmt_modified change. The value written is statusUpdate, while the
            // option's status field, if valid, filters on the current value, so rows move from one
            // given status to another.
            ContentValues valuesToSave = new ContentValues();
            valuesToSave.put("gmt_modified", System.currentTimeMillis());
            valuesToSave.put("status", upwardRequestOption.statusUpdate);
            WhereClauseHolder whereClauseHolder = buildWhereClause(upwardRequestOption);
            DbResolver.apply(
                    database,
                    DbOperation.newUpdate("user_data_upload_snapshot")
                            .withValues(valuesToSave)
                            .withSelection(whereClauseHolder.whereClause, whereClauseHolder.whereArgs)
                            .build());
        } finally {
            releaseReference();
        }
    }

    /**
     * Runs when SQLiteClosable's reference count reaches zero. It closes the shared helper and
     * clears the field so the helper is closed only once.
     */
    @Override
    protected void onAllReferencesReleased() {
        if (doradoSQLiteOpenHelper != null) {
            doradoSQLiteOpenHelper.close();
            doradoSQLiteOpenHelper = null;
        }
    }

    /**
     * Holds the clause text and its bound arguments together so that the two stay in matching
     * order.
     */
    private class WhereClauseHolder {
        String whereClause;
        String[] whereArgs;
    }

}
