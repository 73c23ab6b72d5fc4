package com.milavan.wireless.cdss.orm.util;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.orm.model.BaseDO;
import com.milavan.wireless.cdss.orm.model.DBMappingProtocol;
import com.milavan.wireless.cdss.orm.model.EntityTable;
import com.milavan.wireless.cdss.orm.model.Property;

import java.util.Map;

public class DataUtil {

    /**
     * Copies the row's columns into the entity's mapped fields.
     */
    public static void injectDataToObject(DataSet cursor, Object entity, EntityTable table) throws IllegalAccessException {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Property p = table.pmap.get(cursor.getColumnName(i));
            if (p != null) {
                FieldUtil.set(p.field, entity, read(cursor, i));
            }
        }
    }

    /**
     * Copies the row into JSON under the protocol's property names; the row's uuid goes under
     * "dorado_uuid".
     */
    public static void injectDataToObject(DataSet cursor, JSONObject json, DBMappingProtocol protocol) {
        Map<String, String> map = protocol.getPropertyColumnMap();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (BaseDO.COLUMN_UUID.equals(column)) {
                json.put("dorado_uuid", cursor.getString(i));
                continue;
            }
            if (map == null) {
                continue;
            }
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (column.equals(e.getValue())) {
                    json.put(e.getKey(), read(cursor, i));
                }
            }
        }
    }

    private static Object read(DataSet cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(i);
            default:
                return cursor.getString(i);
        }
    }
}
