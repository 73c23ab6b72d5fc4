/*
 * Opens octans.db and creates the single trail table that OctansSQLiteDAO reads and writes. The
 * version is 1 and onUpgrade is empty, so raising DATABASE_VERSION alone changes no existing
 * table.
 */
package com.milavan.wireless.octans.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基于SQLite数据库实现的持久化存储单元
 *
 */
class OctansSQLiteOpenHelper extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "octans.db";

    /**
     * This duplicates OctansDAO.TABLE_NAME and the table name written into the create statement;
     * all three must agree.
     */
    static final String TABLE_NAME = "trail";

    /**
     * _id is an auto-incrementing key. The UNIQUE constraint on uuid is what makes the DAO's
     * replace-on-conflict inserts keep one row per uuid. The column names must match the constants
     * in OctansDAO.
     */
    private static final String CREATE_TABLE_IF_NO_EXIST_SQL = "CREATE TABLE IF NOT EXISTS trail " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "userId INTEGER, " +
            "bizType TEXT, " +
            "bizKey TEXT, " +
            "timestamp INTEGER, " +
            "lon REAL, " +
            "lat REAL, " +
            "uuid TEXT UNIQUE, " +
            "feature TEXT " +
            ")";

    protected OctansSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IF_NO_EXIST_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
