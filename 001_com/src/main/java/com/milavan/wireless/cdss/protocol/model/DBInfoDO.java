package com.milavan.wireless.cdss.protocol.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One local table of a topic. property: the parent JSON property holding these rows (null for the
 * root table); array: whether that property holds an array; columns: JSON property to column;
 * types: column to SQL type (TEXT when absent).
 */
public class DBInfoDO implements Serializable {
    public String tbl_name;
    public String property;
    public boolean array;
    public Map<String, String> columns;
    public Map<String, String> types;
}
