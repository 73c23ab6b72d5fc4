/*
 * Serializable holder of a name, phone and address parts, with latitude and longitude kept as
 * strings; every field is public and starts null.
 */
package com.milavan.sdk.common.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String address;
    public String areaId;
    public String cityName;
    public String districtName;
    public String latitude;
    public String longitude;
    public String name;
    public String phone;
    public String provName;

}
