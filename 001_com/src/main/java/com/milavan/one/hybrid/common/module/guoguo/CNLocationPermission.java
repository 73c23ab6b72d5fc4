package com.milavan.one.hybrid.common.module.guoguo;

/**
 * Whether the page may locate: {granted}.
 */
public class CNLocationPermission {
    public boolean granted;

    public CNLocationPermission(boolean granted) {
        this.granted = granted;
    }
}
