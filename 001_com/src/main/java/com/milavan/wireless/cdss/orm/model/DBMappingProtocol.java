package com.milavan.wireless.cdss.orm.model;

import com.milavan.wireless.cdss.protocol.model.DBInfoDO;
import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;

import java.util.HashMap;
import java.util.Map;

/**
 * How a topic's JSON rows map onto its local tables: the root table's property-to-column map and,
 * per sub-item property, the child table's protocol (an object or an array of objects).
 */
public class DBMappingProtocol {
    private String tableName;
    private String topicName;
    private Map<String, String> propertyColumnMap;
    private Map<String, DBMappingProtocol> propertySubDOMap;
    private boolean arrayAsSubItem;

    public DBMappingProtocol(String topicName, DBInfoDO info) {
        this.topicName = topicName;
        this.tableName = info.tbl_name;
        // The row's uuid is a mapped property too: deletes are keyed by it.
        this.propertyColumnMap = new HashMap<>();
        if (info.columns != null) {
            this.propertyColumnMap.putAll(info.columns);
        }
        this.propertyColumnMap.put("dorado_uuid", BaseDO.COLUMN_UUID);
        this.arrayAsSubItem = info.array;
    }

    /**
     * The protocol of a schema's root table (the DBInfoDO without a parent property), with its
     * sub-items; null when the schema has no root table.
     */
    public static DBMappingProtocol from(SchemaConfigDO schema) {
        if (schema == null || schema.getDbInfoList() == null) {
            return null;
        }
        DBMappingProtocol root = null;
        Map<String, DBMappingProtocol> subs = new HashMap<>();
        for (DBInfoDO info : schema.getDbInfoList()) {
            if (info.property == null) {
                root = new DBMappingProtocol(schema.getTopic(), info);
            } else {
                subs.put(info.property, new DBMappingProtocol(schema.getTopic(), info));
            }
        }
        if (root != null && !subs.isEmpty()) {
            root.propertySubDOMap = subs;
        }
        return root;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTopicName() {
        return topicName;
    }

    public Map<String, String> getPropertyColumnMap() {
        return propertyColumnMap;
    }

    public Map<String, DBMappingProtocol> getPropertySubDOMap() {
        return propertySubDOMap;
    }

    public boolean isArrayAsSubItem() {
        return arrayAsSubItem;
    }
}
