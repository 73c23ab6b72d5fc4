package com.milavan.one.hybrid.common.module.guoguo;

/**
 * A coordinate: {lat, lon}.
 */
public class LocationModel {
    public double lat;
    public double lon;

    public LocationModel(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
