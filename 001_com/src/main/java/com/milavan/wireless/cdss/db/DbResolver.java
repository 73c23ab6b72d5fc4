package com.milavan.wireless.cdss.db;

import android.text.TextUtils;

import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.module.db.Transaction;
import com.milavan.wireless.cdss.module.db.TransactionExecutor;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.sql.SQLException;
import java.util.List;

public class DbResolver {

    /**
     * Rows inserted (1), updated or deleted; -1 when it failed.
     */
    public static long apply(Database db, DbOperation op) {
        try {
            switch (op.type) {
                case DbOperation.TYPE_INSERT:
                    return db.executeInsertOrReplace(op.table, op.values) >= 0 ? 1 : -1;
                case DbOperation.TYPE_UPDATE:
                    return db.executeUpdate(op.table, op.values, op.selection, op.selectionArgs);
                case DbOperation.TYPE_DELETE:
                    return db.executeDelete(op.table, op.selection, op.selectionArgs);
                default:
                    return -1;
            }
        } catch (RuntimeException e) {
            CDSSLogger.e("DB", "apply " + op.table + " failed", e);
            return -1;
        }
    }

    /**
     * All operations in one transaction; false (and nothing applied) when one fails.
     */
    public static boolean applyBatch(Database db, final List<DbOperation> ops) {
        if (db == null) {
            return false;
        }
        return new TransactionExecutor().execute(db, new Transaction() {
            @Override
            public void execute(Database database) throws SQLException {
                for (DbOperation op : ops) {
                    if (op.type == DbOperation.TYPE_INSERT) {
                        if (database.executeInsertOrReplace(op.table, op.values) < 0) {
                            throw new SQLException("insert into " + op.table + " failed");
                        }
                    } else if (op.type == DbOperation.TYPE_UPDATE) {
                        database.executeUpdate(op.table, op.values, op.selection, op.selectionArgs);
                    } else {
                        database.executeDelete(op.table, op.selection, op.selectionArgs);
                    }
                }
            }
        });
    }

    public static long getCount(Database db, String table, String where, String[] args) {
        String sql = "SELECT COUNT(*) FROM " + table + (TextUtils.isEmpty(where) ? "" : " WHERE " + where);
        DataSet ds = db.executeQuery(sql, args);
        try {
            return ds.next() ? ds.getLong(0) : -1;
        } finally {
            ds.close();
        }
    }

    /**
     * The row id of the last insert made on this connection (the caller's insert into table).
     */
    public static long getLastInsertId(Database db, String table) {
        DataSet ds = db.executeQuery("SELECT last_insert_rowid()", null);
        try {
            return ds.next() ? ds.getLong(0) : -1;
        } finally {
            ds.close();
        }
    }
}
