package com.milavan.wireless.cdss.module.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The CDSS view of one SQLite database.
 */
public class Database {
    private final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * The row id, or -1 on failure.
     */
    public long executeInsertOrReplace(String table, ContentValues values) {
        return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int executeUpdate(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public int executeDelete(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public DataSet executeQuery(String sql, String[] args) {
        return new DataSet(db.rawQuery(sql, args));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
