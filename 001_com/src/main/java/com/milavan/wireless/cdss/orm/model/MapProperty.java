package com.milavan.wireless.cdss.orm.model;

import com.milavan.wireless.cdss.orm.annotation.Relation;

import java.lang.reflect.Field;

/**
 * A mapped child field of an entity.
 */
public class MapProperty extends Property {
    private final Relation relation;

    public MapProperty(Field field, Relation relation) {
        super(null, field);
        this.relation = relation;
    }

    public boolean isToOne() {
        return relation == Relation.OneToOne;
    }

    public boolean isToMany() {
        return relation == Relation.OneToMany;
    }
}
