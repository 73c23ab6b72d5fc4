package com.milavan.wireless.bridge.service.tool;

/**
 * Receiver fields read from a waybill photo or text.
 */
public class WaybillInfo {
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address;
    public String image;
    public String originContent;
    public String uuid;
}
