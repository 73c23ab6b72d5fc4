package com.milavan.wireless.bridge.service.tool;

/**
 * Fields read from an ID card photo; the image goes to the side it was taken of.
 */
public class IdCardInfo {
    public String name;
    public String idNo;
    public String sex;
    public String nation;
    public String birthday;
    public String address;
    public String issuingAuth;
    public String validDate;
    public String idCardFrontImg;
    public String idCardBackImg;
}
