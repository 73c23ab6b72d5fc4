package com.milavan.one.hybrid.common.model;

import java.io.Serializable;

/**
 * A stored value as the key-value module answers it: {value}.
 */
public class CNHybridStorage implements Serializable {
    public Object value;

    public CNHybridStorage(Object value) {
        this.value = value;
    }
}
