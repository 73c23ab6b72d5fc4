package com.milavan.wireless.bridge.service.tool;

/**
 * A waybill number with its receiver's mobile.
 */
public class MobileBean {

    private String waybillNo;
    private String mobile;

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
