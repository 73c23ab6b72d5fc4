package com.milavan.wireless.cdss.module.db;

import android.database.Cursor;

/**
 * A query result read row by row.
 */
public class DataSet {
    private final Cursor cursor;

    public DataSet(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean next() {
        return cursor.moveToNext();
    }

    public int getColumnIndex(String column) {
        return cursor.getColumnIndex(column);
    }

    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    public String getColumnName(int index) {
        return cursor.getColumnName(index);
    }

    public boolean isNull(int index) {
        return cursor.isNull(index);
    }

    /**
     * Cursor.FIELD_TYPE_* of the value in this row.
     */
    public int getType(int index) {
        return cursor.getType(index);
    }

    public long getLong(int index) {
        return cursor.getLong(index);
    }

    public int getInt(int index) {
        return cursor.getInt(index);
    }

    public double getDouble(int index) {
        return cursor.getDouble(index);
    }

    public String getString(int index) {
        return cursor.getString(index);
    }

    public byte[] getBlob(int index) {
        return cursor.getBlob(index);
    }

    public void close() {
        cursor.close();
    }
}
