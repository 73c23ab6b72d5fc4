package com.milavan.wireless.cdss.core.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milavan.wireless.cdss.module.db.Database;

/**
 * The Dorado database: the upload snapshot, the topic store and the synced topics' tables.
 */
public class DoradoSQLiteOpenHelper {
    private static final String DB_NAME = "cdss_dorado.db";
    private static final int DB_VERSION = 1;

    private static DoradoSQLiteOpenHelper sInstance;

    private final Context context;
    private SQLiteOpenHelper helper;
    private Database database;

    private DoradoSQLiteOpenHelper(Context context) {
        this.context = context;
    }

    /**
     * One helper per application context.
     */
    public static synchronized DoradoSQLiteOpenHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new DoradoSQLiteOpenHelper(app);
        }
        return sInstance;
    }

    public synchronized Database getWritableDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS user_data_upload_snapshot (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " gmt_create INTEGER, gmt_modified INTEGER, user_id TEXT, local_id TEXT, topic TEXT, uuid TEXT,"
                            + " data TEXT, method INTEGER, status INTEGER)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS cdss_topic (topic TEXT PRIMARY KEY, data TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            database = null;
        }
        if (database == null) {
            database = new Database(helper.getWritableDatabase());
        }
        return database;
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            database = null;
        }
    }
}
