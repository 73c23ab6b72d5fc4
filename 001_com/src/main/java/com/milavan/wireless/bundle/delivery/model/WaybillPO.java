/*
 * Holds one waybill row: the waybill number, list type, status, receiver and sender details, scan
 * time and type, sign-off and cabinet type, plus a selection flag. Unlike the other models,
 * scanTime starts with a default value. listType, waybillStatus and isChecked have no accessors,
 * so they are read and written only as public fields.
 */
package com.milavan.wireless.bundle.delivery.model;

import com.milavan.wireless.bundle.delivery.service.WaybillStatus;

import java.io.Serializable;

public class WaybillPO implements Serializable{
    /**
     * This default uses the "yyyy-MM-dd HH:mm:ss" layout. A new WaybillPO whose scan time is never
     * set returns this value from getScanTime rather than null.
     */
    private static final String DEFAULT_SCAN_TIME = "1970-01-01 00:00:00";

    public String waybillNo;//运单id
    public int listType;//条目类型
    /**
     * Java does not check the annotation when the field is assigned, so any int can be written to
     * it directly.
     */
    @WaybillStatus
    public int waybillStatus;//包裹状态
    public String receiverName;//收件人姓名
    public String receiverMobile;//收件人电话
    public String receiverAddress;//收件人地址
    public String senderName;//寄件人姓名
    public String scanTime = DEFAULT_SCAN_TIME;//包裹扫码时间
    public String scanType;//扫码类型
    public String recieverSignoff;//签收类型等
    public String expCabinetType;//终端类型
    /**
     * isChecked starts false and is changed only by writing the public field, since no setter
     * exists.
     */
    public boolean isChecked = false;//是否被选中

    public String getExpCabinetType() {
        return expCabinetType;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getRecieverSignoff() {
        return recieverSignoff;
    }

    public String getScanTime() {
        return scanTime;
    }

    public String getScanType() {
        return scanType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setExpCabinetType(String expCabinetType) {
        this.expCabinetType = expCabinetType;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setRecieverSignoff(String recieverSignoff) {
        this.recieverSignoff = recieverSignoff;
    }

    /**
     * Passing null replaces the default with null, because the default is applied only when the
     * object is constructed.
     */
    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
