package com.milavan.wireless.cdss.orm.annotation;

/**
 * How a mapped child relates to its parent.
 */
public enum Relation {
    OneToOne, OneToMany
}
