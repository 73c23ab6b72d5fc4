package com.milavan.wireless.cdss.db;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.orm.assit.SQLBuilder;
import com.milavan.wireless.cdss.orm.model.BaseDO;
import com.milavan.wireless.cdss.orm.model.DBMappingProtocol;
import com.milavan.wireless.cdss.protocol.model.DBInfoDO;
import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Local tables of DB-store topics: made from the server's schema, filled from synced rows.
 */
public class SchemaContext {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final List<String> TYPES = Arrays.asList("TEXT", "INTEGER", "REAL", "NUMERIC", "BLOB");
    private static final SchemaContext sInstance = new SchemaContext();

    public final DbSyncProcessor dbSyncProcessor = new DbSyncProcessor();

    public static SchemaContext getInstance() {
        return sInstance;
    }

    /**
     * Creates the schema's tables that are not there yet; names that are not plain identifiers
     * are refused.
     */
    public boolean createTables(Database db, SchemaConfigDO schema) {
        if (schema.getDbInfoList() == null) {
            return false;
        }
        for (DBInfoDO info : schema.getDbInfoList()) {
            if (info.tbl_name == null || !NAME.matcher(info.tbl_name).matches()) {
                CDSSLogger.w("DB", "bad table name {}", info.tbl_name);
                return false;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.tbl_name)
                    .append(" (").append(BaseDO.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(BaseDO.COLUMN_UUID).append(" TEXT, ").append(BaseDO.COLUMN_USER_ID).append(" TEXT");
            if (info.columns != null) {
                for (String column : info.columns.values()) {
                    if (!NAME.matcher(column).matches()) {
                        CDSSLogger.w("DB", "bad column name {}", column);
                        return false;
                    }
                    String type = info.types == null ? null : info.types.get(column);
                    sql.append(", ").append(column).append(" ").append(type != null && TYPES.contains(type.toUpperCase()) ? type.toUpperCase() : "TEXT");
                }
            }
            sql.append(")");
            db.execSQL(sql.toString());
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + info.tbl_name + "_uuid ON " + info.tbl_name + " (" + BaseDO.COLUMN_UUID + ")");
        }
        return true;
    }

    public static class DbSyncProcessor {

        /**
         * Replaces the row uuid of topic (and its sub-items) by the given JSON: the stored rows
         * under that uuid go, the new ones come in for the bound user.
         */
        public List<DbOperation> buildInsertOperations(String topic, JSONObject json, String uuid) {
            List<DbOperation> ops = new ArrayList<>();
            DBMappingProtocol protocol = DBMappingProtocol.from(TopicManager.getInstance().findConfigByTopic(topic));
            if (protocol == null || uuid == null) {
                CDSSLogger.w("DB", "no schema or uuid for a row of {}", topic);
                return ops;
            }
            addInsert(ops, protocol, json, uuid);
            return ops;
        }

        private void addInsert(List<DbOperation> ops, DBMappingProtocol protocol, JSONObject json, String uuid) {
            String[] args = {uuid};
            ops.add(DbOperation.newDelete(protocol.getTableName()).withSelection(BaseDO.COLUMN_UUID + "=?", args).build());
            ContentValues cv = new ContentValues();
            cv.put(BaseDO.COLUMN_UUID, uuid);
            cv.put(BaseDO.COLUMN_USER_ID, CDSSContext.getBindUser());
            Map<String, String> columns = protocol.getPropertyColumnMap();
            if (columns != null) {
                for (Map.Entry<String, String> e : columns.entrySet()) {
                    if (json.containsKey(e.getKey())) {
                        SQLBuilder.put(cv, e.getValue(), json.get(e.getKey()));
                    }
                }
            }
            ops.add(DbOperation.newInsert(protocol.getTableName()).withValues(cv).build());
            Map<String, DBMappingProtocol> subs = protocol.getPropertySubDOMap();
            if (subs == null) {
                return;
            }
            for (Map.Entry<String, DBMappingProtocol> e : subs.entrySet()) {
                Object value = json.get(e.getKey());
                DBMappingProtocol sub = e.getValue();
                if (value instanceof JSONArray) {
                    ops.add(DbOperation.newDelete(sub.getTableName()).withSelection(BaseDO.COLUMN_UUID + "=?", args).build());
                    for (Object item : (JSONArray) value) {
                        if (item instanceof JSONObject) {
                            ops.add(insertOnly(sub, (JSONObject) item, uuid));
                        }
                    }
                } else if (value instanceof JSONObject) {
                    ops.add(DbOperation.newDelete(sub.getTableName()).withSelection(BaseDO.COLUMN_UUID + "=?", args).build());
                    ops.add(insertOnly(sub, (JSONObject) value, uuid));
                }
            }
        }

        private DbOperation insertOnly(DBMappingProtocol protocol, JSONObject json, String uuid) {
            ContentValues cv = new ContentValues();
            cv.put(BaseDO.COLUMN_UUID, uuid);
            cv.put(BaseDO.COLUMN_USER_ID, CDSSContext.getBindUser());
            if (protocol.getPropertyColumnMap() != null) {
                for (Map.Entry<String, String> e : protocol.getPropertyColumnMap().entrySet()) {
                    if (json.containsKey(e.getKey())) {
                        SQLBuilder.put(cv, e.getValue(), json.get(e.getKey()));
                    }
                }
            }
            return DbOperation.newInsert(protocol.getTableName()).withValues(cv).build();
        }
    }
}
