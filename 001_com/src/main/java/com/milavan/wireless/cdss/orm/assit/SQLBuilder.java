package com.milavan.wireless.cdss.orm.assit;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.db.DbOperation;
import com.milavan.wireless.cdss.orm.model.EntityTable;
import com.milavan.wireless.cdss.orm.model.Property;
import com.milavan.wireless.cdss.orm.util.FieldUtil;

public class SQLBuilder {

    /**
     * Deletes the rows of et stored under uuid (a parent and its children share the uuid).
     */
    public static DbOperation buildDeleteOperation(String uuid, EntityTable et) {
        return DbOperation.newDelete(et.name).withSelection(et.getUUIDProperty().column + "=?", new String[]{uuid}).build();
    }

    /**
     * The rows of et whose uuid is one of uuids.
     */
    public static SQLStatement buildQueryRelationSql(EntityTable et, String[] uuids) {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(et.name).append(" WHERE ")
                .append(et.getUUIDProperty().column).append(" IN (");
        for (int i = 0; i < uuids.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        sb.append(")");
        return new SQLStatement(sb.toString(), uuids);
    }

    /**
     * The entity's columns. A null key is left out so the database assigns it; a row without an
     * owner is stored for the bound user.
     */
    public static ContentValues buildValues(Object entity) throws IllegalAccessException {
        EntityTable et = com.milavan.wireless.cdss.orm.db.TableManager.getTable(entity);
        ContentValues cv = new ContentValues();
        for (Property p : et.pmap.values()) {
            Object value = FieldUtil.get(p.field, entity);
            if (p == et.key && value == null) {
                continue;
            }
            if (p == et.getUserIdProperty() && (value == null || TextUtils.isEmpty(value.toString()))) {
                value = CDSSContext.getBindUser();
            }
            put(cv, p.column, value);
        }
        return cv;
    }

    public static void put(ContentValues cv, String column, Object value) {
        if (value == null) {
            cv.putNull(column);
        } else if (value instanceof String) {
            cv.put(column, (String) value);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            cv.put(column, ((Number) value).longValue());
        } else if (value instanceof Number) {
            cv.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cv.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof byte[]) {
            cv.put(column, (byte[]) value);
        } else if (value instanceof java.util.Date) {
            cv.put(column, ((java.util.Date) value).getTime());
        } else {
            cv.put(column, JSON.toJSONString(value));
        }
    }
}
