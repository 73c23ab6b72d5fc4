package com.milavan.wireless.cdss.orm.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The table an entity class maps to: key, plain columns (by column name) and mapped children.
 */
public class EntityTable {
    public Class claxx;
    public String name;
    public Property key;
    public LinkedHashMap<String, Property> pmap = new LinkedHashMap<>();
    public ArrayList<MapProperty> mappingList;

    public Property getUUIDProperty() {
        return pmap.get(BaseDO.COLUMN_UUID);
    }

    public Property getUserIdProperty() {
        return pmap.get(BaseDO.COLUMN_USER_ID);
    }
}
