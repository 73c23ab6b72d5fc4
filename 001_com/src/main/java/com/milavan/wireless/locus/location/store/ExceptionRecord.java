/*
 * A failed fix (report type 101) with the location SDK's error code, info and detail, and the
 * event and extend params in force; kept in the "exception" store until uploaded. Travels to the
 * storage service in an intent, so it is Parcelable.
 */
package com.milavan.wireless.locus.location.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

@Table("exception_record")
public class ExceptionRecord extends BaseRecord implements Parcelable {

    public static final Creator<ExceptionRecord> CREATOR = new ExceptionRecordCreator();

    @Column("ec")
    private String errorCode;

    @Column("ext")
    private String extendInfo;

    @Column("ed")
    private String errorDetail;

    @Column("rt")
    private int reportType;

    @Column("eis")
    private String eventId;

    @Column("ep")
    private String eventParams;

    public ExceptionRecord() {
        dt = DT_EXCEPTION;
    }

    ExceptionRecord(Parcel in) {
        this();
        long time = in.readLong();
        t = time < 0 ? null : new Date(time);
        sdkVersion = in.readString();
        errorCode = in.readString();
        extendInfo = in.readString();
        errorDetail = in.readString();
        reportType = in.readInt();
        eventId = in.readString();
        eventParams = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(t == null ? -1 : t.getTime());
        dest.writeString(sdkVersion);
        dest.writeString(errorCode);
        dest.writeString(extendInfo);
        dest.writeString(errorDetail);
        dest.writeInt(reportType);
        dest.writeString(eventId);
        dest.writeString(eventParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventParams() {
        return eventParams;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }
}
