/*
 * Carries the tracking status shown in the notification: whether collection is on, and for the
 * location and report steps whether each has started, whether it succeeded, when, and with what
 * error. It travels between components as a Parcelable and is persisted as JSON by
 * NotifyStatusConfig, which relies on the public no-arg constructor and the getter and setter
 * pairs.
 */
package com.milavan.wireless.locus.notify;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyStatusMessage implements Parcelable {

    private boolean startTrack = false; // 是否开启采集

    private boolean locationInit = false; // 定位初始化成功
    private boolean locationStatus = false; // 定位成功
    /**
     * Defaults to the creation time, so a new default instance shows the moment it was built.
     */
    private long locationTime = System.currentTimeMillis(); // 定位时间
    private String locationError = ""; // 定位错误

    /**
     * Stays false until a report attempt records its outcome; the notification shows waiting while
     * it is false.
     */
    private boolean reportInit = false; // 上传定位结果初始化
    private boolean reportStatus = false; // 上传定位结果成功
    private long reportTime = System.currentTimeMillis(); // 上报时间
    private String reportError = ""; // 上报错误


    public boolean isStartTrack() {
        return startTrack;
    }

    public void setStartTrack(boolean startTrack) {
        this.startTrack = startTrack;
    }

    public boolean isLocationInit() {
        return locationInit;
    }

    public void setLocationInit(boolean locationInit) {
        this.locationInit = locationInit;
    }

    public boolean isLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(boolean locationStatus) {
        this.locationStatus = locationStatus;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public String getLocationError() {
        return locationError;
    }

    public void setLocationError(String locationError) {
        this.locationError = locationError;
    }

    public boolean isReportInit() {
        return reportInit;
    }

    public void setReportInit(boolean reportInit) {
        this.reportInit = reportInit;
    }

    public boolean isReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(boolean reportStatus) {
        this.reportStatus = reportStatus;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportError() {
        return reportError;
    }

    public void setReportError(String reportError) {
        this.reportError = reportError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; booleans
        // travel as single bytes, 1 for true and 0 for false.
        dest.writeByte(this.startTrack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationInit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationStatus ? (byte) 1 : (byte) 0);
        dest.writeLong(this.locationTime);
        dest.writeString(this.locationError);
        dest.writeByte(this.reportInit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reportStatus ? (byte) 1 : (byte) 0);
        dest.writeLong(this.reportTime);
        dest.writeString(this.reportError);
    }

    /**
     * Leaves all fields at their declared defaults, with both timestamps set to the construction
     * time.
     */
    public NotifyStatusMessage() {
    }

    protected NotifyStatusMessage(Parcel in) {
        // Any non-zero byte reads as true. Fields are read in the order writeToParcel wrote them,
        // so adding a field means changing both in step.
        this.startTrack = in.readByte() != 0;
        this.locationInit = in.readByte() != 0;
        this.locationStatus = in.readByte() != 0;
        this.locationTime = in.readLong();
        this.locationError = in.readString();
        this.reportInit = in.readByte() != 0;
        this.reportStatus = in.readByte() != 0;
        this.reportTime = in.readLong();
        this.reportError = in.readString();
    }

    public static final Parcelable.Creator<NotifyStatusMessage> CREATOR = new Parcelable.Creator<NotifyStatusMessage>() {
        @Override
        public NotifyStatusMessage createFromParcel(Parcel source) {
            return new NotifyStatusMessage(source);
        }

        @Override
        public NotifyStatusMessage[] newArray(int size) {
            return new NotifyStatusMessage[size];
        }
    };
}
