package com.milavan.wireless.cdss.orm.model;

import java.lang.reflect.Field;

/**
 * A stored field and its column.
 */
public class Property {
    public String column;
    public Field field;

    public Property(String column, Field field) {
        this.column = column;
        this.field = field;
    }
}
