package com.milavan.wireless.cdss.db;

import android.content.ContentValues;

/**
 * One insert, update or delete on a table, built up and applied by DbResolver.
 */
public class DbOperation {
    public static final int TYPE_INSERT = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DELETE = 3;

    public final int type;
    public final String table;
    public final ContentValues values;
    public final String selection;
    public final String[] selectionArgs;

    private DbOperation(Builder b) {
        type = b.type;
        table = b.table;
        values = b.values;
        selection = b.selection;
        selectionArgs = b.selectionArgs;
    }

    public static Builder newInsert(String table) {
        return new Builder(TYPE_INSERT, table);
    }

    public static Builder newUpdate(String table) {
        return new Builder(TYPE_UPDATE, table);
    }

    public static Builder newDelete(String table) {
        return new Builder(TYPE_DELETE, table);
    }

    public static class Builder {
        private final int type;
        private final String table;
        private ContentValues values;
        private String selection;
        private String[] selectionArgs;

        Builder(int type, String table) {
            this.type = type;
            this.table = table;
        }

        public Builder withSelection(String selection, String[] args) {
            this.selection = selection;
            this.selectionArgs = args;
            return this;
        }

        public Builder withValues(ContentValues values) {
            this.values = values;
            return this;
        }

        public DbOperation build() {
            return new DbOperation(this);
        }
    }
}
