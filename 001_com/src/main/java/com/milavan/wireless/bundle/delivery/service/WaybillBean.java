package com.milavan.wireless.bundle.delivery.service;

/**
 * A waybill number with the receiver's mobile and its WaybillStatus bits. The bits are set from
 * several query threads at once, so they change under the bean's lock.
 */
public class WaybillBean {

    private final String mWaybillNo;
    private final String mMobile;
    private int mStatus;

    public WaybillBean(String waybillNo) {
        this(waybillNo, null);
    }

    public WaybillBean(String waybillNo, String mobile) {
        mWaybillNo = waybillNo;
        mMobile = mobile;
    }

    public String getWaybillNo() {
        return mWaybillNo;
    }

    public String getMobile() {
        return mMobile;
    }

    public synchronized WaybillBean addStatus(@WaybillStatus int status) {
        mStatus |= status;
        return this;
    }

    public synchronized WaybillBean removeStatus(@WaybillStatus int status) {
        mStatus &= ~status;
        return this;
    }

    public synchronized boolean containStatus(@WaybillStatus int status) {
        return (mStatus & status) != 0;
    }

    public synchronized int getStatus() {
        return mStatus;
    }
}
