package com.milavan.one.hybrid.common.module.guoguo;

/**
 * A location as a Weex page receives it: coordinate and city, address parts, device state and app.
 */
public class CNLocation {
    public double lat;
    public double lon;
    public String city;
    public double altitude;
    public float bearing;
    public float speed;
    public String address;
    public String district;
    public String province;
    public String country;
    public String street;
    public boolean loc_open;
    public boolean loc_auth;
    public boolean loc_success;
    public float loc_accuracy;
    public int loc_type;
    public long loc_time;
    public String pkg_id;
    public String pkg_name;

    public CNLocation(double lat, double lon, String city) {
        this.lat = lat;
        this.lon = lon;
        this.city = city;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLoc_open(boolean loc_open) {
        this.loc_open = loc_open;
    }

    public void setLoc_auth(boolean loc_auth) {
        this.loc_auth = loc_auth;
    }

    public void setLoc_success(boolean loc_success) {
        this.loc_success = loc_success;
    }

    public void setLoc_accuracy(float loc_accuracy) {
        this.loc_accuracy = loc_accuracy;
    }

    public void setLoc_type(int loc_type) {
        this.loc_type = loc_type;
    }

    public void setLoc_time(long loc_time) {
        this.loc_time = loc_time;
    }

    public void setPkg_id(String pkg_id) {
        this.pkg_id = pkg_id;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
}
