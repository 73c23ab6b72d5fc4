/*
 * Stand-in for the LiteOrm library (com.litesuits.orm), which cannot be had from a registry: a
 * small working ORM over Android SQLite. An entity's table is named by @Table (else its class
 * name), its columns are its instance fields (named by @Column, else the field name), its key the
 * @PrimaryKey field (else a field named "_id" or "id"). Tables are created, and new columns
 * added, on first use. Only the members the app calls are here.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LiteOrm {

    private static final String TAG = "LiteOrm";
    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();

    private final DataBaseConfig mConfig;
    private final SQLiteOpenHelper mHelper;
    private final Set<String> mCheckedTables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        mConfig = config;
        mHelper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return newSingleInstance(new DataBaseConfig(context, dbName));
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        mConfig.debugged = debugged;
    }

    /** Inserts the entity, replacing the row of the same key; the row id, -1 on failure. */
    public long save(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves each entity; the number saved. */
    public synchronized <T> int save(Collection<T> collection) {
        int count = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T entity : collection) {
                if (write(entity, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Inserts the entity; the row id, -1 on failure (such as a key already stored). */
    public long insert(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_NONE);
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        EntityTable table = table(builder.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(table.name, null, builder.getWhere(),
                builder.getWhereArgs(), null, null, builder.getOrderBy(), builder.getLimit())) {
            while (cursor.moveToNext()) {
                list.add(table.read(builder.getQueryClass(), cursor));
            }
        }
        debug("query " + builder + ": " + list.size());
        return list;
    }

    public synchronized long queryCount(Class<?> clazz) {
        EntityTable table = table(clazz);
        return android.database.DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(), table.name);
    }

    /** Deletes the entity's row by its key; the number of rows deleted. */
    public synchronized int delete(Object entity) {
        EntityTable table = table(entity.getClass());
        if (table.key == null) {
            throw new IllegalArgumentException("no primary key in " + entity.getClass().getName());
        }
        Object key = table.get(table.key, entity);
        return mHelper.getWritableDatabase().delete(table.name, table.key.column + "=?",
                new String[]{String.valueOf(EntityTable.toSql(key))});
    }

    public synchronized <T> int delete(Collection<T> collection) {
        int count = 0;
        for (T entity : collection) {
            count += delete(entity);
        }
        return count;
    }

    /**
     * Deletes the rows at positions start (inclusive) to end (exclusive) when ordered by the column ascending;
     * the number of rows deleted.
     */
    public synchronized <T> int delete(Class<T> clazz, long start, long end, String orderAscColumn) {
        EntityTable table = table(clazz);
        int count = mHelper.getWritableDatabase().delete(table.name, "rowid IN (SELECT rowid FROM " + table.name
                + " ORDER BY " + orderAscColumn + " ASC LIMIT ? OFFSET ?)",
                new String[]{String.valueOf(Math.max(0, end - start)), String.valueOf(start)});
        debug("delete " + table.name + " [" + start + ", " + end + "): " + count);
        return count;
    }

    public synchronized <T> int deleteAll(Class<T> clazz) {
        EntityTable table = table(clazz);
        int count = mHelper.getWritableDatabase().delete(table.name, "1", null);
        debug("deleteAll " + table.name + ": " + count);
        return count;
    }

    public synchronized void close() {
        mHelper.close();
    }

    private synchronized long write(Object entity, int conflict) {
        EntityTable table = table(entity.getClass());
        ContentValues values = new ContentValues();
        for (EntityTable.Col col : table.columns.values()) {
            Object value = table.get(col, entity);
            if (col == table.key && table.autoKey && (value == null || ((Number) value).longValue() <= 0)) {
                continue;
            }
            EntityTable.put(values, col.column, value);
        }
        long id;
        try {
            id = mHelper.getWritableDatabase().insertWithOnConflict(table.name, null, values, conflict);
        } catch (RuntimeException e) {
            Log.w(TAG, "write " + table.name + " failed", e);
            return -1;
        }
        if (id != -1 && table.key != null && table.autoKey) {
            table.set(table.key, entity, id);
        }
        debug("write " + table.name + ": " + id);
        return id;
    }

    private EntityTable table(Class<?> clazz) {
        EntityTable table = TABLES.get(clazz);
        if (table == null) {
            table = new EntityTable(clazz);
            TABLES.put(clazz, table);
        }
        if (!mCheckedTables.contains(table.name)) {
            table.createOrAlter(mHelper.getWritableDatabase());
            mCheckedTables.add(table.name);
        }
        return table;
    }

    private void debug(String text) {
        if (mConfig.debugged) {
            Log.d(TAG, mConfig.dbName + " " + text);
        }
    }

    /** The mapping of one entity class to its table. */
    static final class EntityTable {
        static final class Col {
            final Field field;
            final String column;

            Col(Field field, String column) {
                this.field = field;
                this.column = column;
            }
        }

        final String name;
        final Map<String, Col> columns = new LinkedHashMap<>();
        Col key;
        boolean autoKey;

        EntityTable(Class<?> clazz) {
            Table t = clazz.getAnnotation(Table.class);
            name = t != null ? t.value() : clazz.getName().replace('.', '_').replace('$', '_');
            Col named = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || f.isSynthetic()) {
                        continue;
                    }
                    Column column = f.getAnnotation(Column.class);
                    String columnName = column != null ? column.value() : f.getName();
                    if (columns.containsKey(columnName)) {
                        continue;
                    }
                    f.setAccessible(true);
                    Col col = new Col(f, columnName);
                    columns.put(columnName, col);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null) {
                        key = col;
                        autoKey = pk.value() == AssignType.AUTO_INCREMENT;
                    } else if (named == null && ("_id".equals(columnName) || "id".equals(columnName))) {
                        named = col;
                    }
                }
            }
            if (key == null && named != null) {
                key = named;
                Class<?> type = named.field.getType();
                autoKey = type == long.class || type == Long.class || type == int.class || type == Integer.class;
            }
        }

        void createOrAlter(SQLiteDatabase db) {
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
                boolean first = true;
                for (Col col : columns.values()) {
                    sql.append(first ? "" : ", ").append(col.column).append(' ').append(sqlType(col.field.getType()));
                    if (col == key) {
                        sql.append(autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                    first = false;
                }
                db.execSQL(sql.append(')').toString());
                return;
            }
            for (Col col : columns.values()) {
                if (!existing.contains(col.column)) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + col.column + ' ' + sqlType(col.field.getType()));
                }
            }
        }

        Object get(Col col, Object entity) {
            try {
                return col.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Col col, Object entity, long id) {
            Class<?> type = col.field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    col.field.set(entity, (int) id);
                } else if (type == long.class || type == Long.class) {
                    col.field.set(entity, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        <T> T read(Class<T> clazz, Cursor cursor) {
            try {
                java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (Col col : columns.values()) {
                    int index = cursor.getColumnIndex(col.column);
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    col.field.set(entity, fromCursor(col.field, cursor, index));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read " + clazz.getName(), e);
            }
        }

        private static Object fromCursor(Field field, Cursor cursor, int index) {
            Class<?> t = field.getType();
            if (t == String.class) return cursor.getString(index);
            if (t == int.class || t == Integer.class) return cursor.getInt(index);
            if (t == long.class || t == Long.class) return cursor.getLong(index);
            if (t == short.class || t == Short.class) return cursor.getShort(index);
            if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
            if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
            if (t == double.class || t == Double.class) return cursor.getDouble(index);
            if (t == float.class || t == Float.class) return cursor.getFloat(index);
            if (t == char.class || t == Character.class) return cursor.getString(index).charAt(0);
            if (t == byte[].class) return cursor.getBlob(index);
            if (t == Date.class) return new Date(cursor.getLong(index));
            if (t.isEnum()) return enumValue(t, cursor.getString(index));
            return JSON.parseObject(cursor.getString(index), field.getGenericType());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object enumValue(Class<?> t, String name) {
            return Enum.valueOf((Class<? extends Enum>) t, name);
        }

        static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                    || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            return t == byte[].class ? "BLOB" : "TEXT";
        }

        static Object toSql(Object value) {
            if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
            if (value instanceof Date) return ((Date) value).getTime();
            if (value instanceof Enum) return ((Enum<?>) value).name();
            if (value instanceof Character) return value.toString();
            if (value == null || value instanceof Number || value instanceof String || value instanceof byte[]) {
                return value;
            }
            return JSON.toJSONString(value);
        }

        static void put(ContentValues values, String column, Object value) {
            Object v = toSql(value);
            if (v == null) values.putNull(column);
            else if (v instanceof Integer) values.put(column, (Integer) v);
            else if (v instanceof Long) values.put(column, (Long) v);
            else if (v instanceof Short) values.put(column, (Short) v);
            else if (v instanceof Byte) values.put(column, (Byte) v);
            else if (v instanceof Double) values.put(column, (Double) v);
            else if (v instanceof Float) values.put(column, (Float) v);
            else if (v instanceof byte[]) values.put(column, (byte[]) v);
            else values.put(column, v.toString());
        }
    }
}
