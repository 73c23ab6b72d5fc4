/*
 * Holds the start-up configuration passed to Locus.init: switches for location, the keep-alive
 * notification, report messages and duplicate filtering, plus a bounded cache size, track and
 * report intervals, a distance filter and the upload transfer type. Locus.init reads the transfer
 * type to choose a watcher. When userServerConfig is false, it also pushes the track and report
 * intervals to the tracking service. All fields round-trip through a Parcel in a fixed order.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Locus初始配置参数
 */

public class LocusParams implements Parcelable {

    /**
     * Public string constants; transferType itself is a free String, and nothing in this class
     * checks it against them.
     */
    public static final String TYPE_AUTO = "private_auto";
    public static final String TYPE_CDSS = "private_cdss";

    /**
     * Bounds that getMaxCacheLocationAmount applies when reading the cache limit.
     */
    public static final long MAX_CACHEAMOUNT = 200;
    public static final long MIN_CACHEAMOUNT = 10;

    /**
     * 是否开启定位
     */
    private boolean openLocation = true;

    /**
     * 是否开启后台定位保活通知（默认为true）
     */
    private boolean openNotificationKeepAlive = true;

    /**
     * 是否显示上报提示（默认为true）
     */
    private boolean displayReportMessage = true;

    /**
     * 最大缓存定位信息条数
     */
    private long maxCacheLocationAmount;

    /**
     * 是否是用户自定义的服务器配置
     */
    private boolean userServerConfig;

    /**
     * 过滤重复定位数据
     */
    private boolean filterRepetition = true;


    public LocusParams() {
    }

    public boolean isOpenLocation() {
        return openLocation;
    }

    public void setOpenLocation(boolean openLocation) {
        this.openLocation = openLocation;
    }

    public boolean isOpenNotificationKeepAlive() {
        return openNotificationKeepAlive;
    }

    public void setOpenNotificationKeepAlive(boolean openNotificationKeepAlive) {
        this.openNotificationKeepAlive = openNotificationKeepAlive;
    }

    public long getMaxCacheLocationAmount() {
        // The stored value is clamped on read: the default 0 becomes 10, 500 becomes 200, and 50
        // stays 50.
        if (maxCacheLocationAmount < MIN_CACHEAMOUNT) {
            return MIN_CACHEAMOUNT;
        }

        if (maxCacheLocationAmount > MAX_CACHEAMOUNT) {
            return MAX_CACHEAMOUNT;
        }
        return maxCacheLocationAmount;
    }

    /**
     * Stores the raw value without checking it; clamping happens only in the getter, and the
     * Parcel carries the raw value.
     */
    public void setMaxCacheLocationAmount(long maxCacheLocationAmount) {
        this.maxCacheLocationAmount = maxCacheLocationAmount;
    }

    /**
     * Locus.init reads this after storing the parameters; a false value makes it apply
     * trackInterval and reportinterval locally.
     */
    @Deprecated
    public boolean isUserServerConfig() {
        return userServerConfig;
    }

    @Deprecated
    public void setUserServerConfig(boolean userServerConfig) {
        this.userServerConfig = userServerConfig;
    }

    public boolean isDisplayReportMessage() {
        return displayReportMessage;
    }

    public void setDisplayReportMessage(boolean displayReportMessage) {
        this.displayReportMessage = displayReportMessage;
    }


    /**
     * 定位监听频率（单位：s）
     */
    private int trackInterval;

    /**
     * 上报频率（单位：s）
     */
    private int reportinterval;

    /**
     * 上传方式
     */
    private String transferType;

    /**
     * 过滤移动过小的定位
     */
    private int distanceFilter;

    /**
     * Interval values are stored without checking, and both default to zero when never set.
     */
    public int getTrackInterval() {
        return trackInterval;
    }

    public void setTrackInterval(int trackInterval) {
        this.trackInterval = trackInterval;
    }

    public int getReportinterval() {
        return reportinterval;
    }

    public void setReportinterval(int reportinterval) {
        this.reportinterval = reportinterval;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    /**
     * Locus.init passes this to TransferWatcherFactory.createWatcher; it is null when never set.
     */
    public String getTransferType() {
        return transferType;
    }

    public void setDistanceFilter(int distanceFilter) {
        this.distanceFilter = distanceFilter;
    }

    public int getDistanceFilter() {
        return distanceFilter;
    }

    public boolean isFilterRepetition() {
        return filterRepetition;
    }

    public void setFilterRepetition(boolean filterRepetition) {
        this.filterRepetition = filterRepetition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 for true; the constructor must read all ten
        // values in this exact order and with these types.
        dest.writeByte(this.openLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.openNotificationKeepAlive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayReportMessage ? (byte) 1 : (byte) 0);
        // Written unclamped, so a value outside 10..200 survives the round trip and is clamped
        // only when read through the getter.
        dest.writeLong(this.maxCacheLocationAmount);
        dest.writeByte(this.userServerConfig ? (byte) 1 : (byte) 0);
        dest.writeInt(this.trackInterval);
        dest.writeInt(this.reportinterval);
        // writeString accepts null, so an unset transfer type comes back as null.
        dest.writeString(this.transferType);
        dest.writeInt(this.distanceFilter);
        dest.writeByte(this.filterRepetition ? (byte) 1 : (byte) 0);
    }

    protected LocusParams(Parcel in) {
        this.openLocation = in.readByte() != 0;
        this.openNotificationKeepAlive = in.readByte() != 0;
        this.displayReportMessage = in.readByte() != 0;
        this.maxCacheLocationAmount = in.readLong();
        this.userServerConfig = in.readByte() != 0;
        this.trackInterval = in.readInt();
        this.reportinterval = in.readInt();
        this.transferType = in.readString();
        this.distanceFilter = in.readInt();
        this.filterRepetition = in.readByte() != 0;
    }

    public static final Creator<LocusParams> CREATOR = new Creator<LocusParams>() {
        @Override
        public LocusParams createFromParcel(Parcel source) {
            return new LocusParams(source);
        }

        @Override
        public LocusParams[] newArray(int size) {
            return new LocusParams[size];
        }
    };
}
