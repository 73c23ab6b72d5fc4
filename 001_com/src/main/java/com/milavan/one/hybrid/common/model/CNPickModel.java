package com.milavan.one.hybrid.common.model;

import java.io.Serializable;

/**
 * A picked date as a page receives it: {date}.
 */
public class CNPickModel implements Serializable {
    public String date;

    public CNPickModel(String date) {
        this.date = date;
    }
}
