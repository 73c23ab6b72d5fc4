package com.milavan.octopussdk.data;

/**
 * A stored value: how many times a content was shown, as a decimal string.
 */
public class SpModel {
    public String value;

    public SpModel(String value) {
        this.value = value;
    }
}
