/*
 * Carries the runtime location settings: track interval, location mode, whether an address is
 * wanted and whether caching is allowed. Locus.setLocationParams stores an instance in the config
 * and also passes it to the tracking service. The Parcel methods let it cross process boundaries,
 * with the four fields kept in a fixed order.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Locus定位参数配置
 */

public class LocationParams implements Parcelable{

    /**
     * 定位监听频率（单位：s）
     */
    private int trackInterval;

    /**
     * 定位模式
     */
    private LocationMode locationMode;

    /**
     * 是否返回地址信息
     */
    private boolean needAddress;

    /**
     *  是否允许缓存
     */
    private boolean locationCacheEnable;

    public LocationParams() {
    }

    public int getTrackInterval() {
        return trackInterval;
    }

    public void setTrackInterval(int trackInterval) {
        this.trackInterval = trackInterval;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.trackInterval);
        // The mode is stored by ordinal, with -1 meaning null, so reordering or inserting
        // LocationMode constants changes what existing parcels decode to.
        dest.writeInt(this.locationMode == null ? -1 : this.locationMode.ordinal());
        dest.writeByte(this.needAddress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationCacheEnable ? (byte) 1 : (byte) 0);
    }

    protected LocationParams(Parcel in) {
        this.trackInterval = in.readInt();
        int tmpLocationMode = in.readInt();
        // An ordinal of 2 maps to values()[2]; any value other than -1 that lies outside the
        // enum's range throws.
        this.locationMode = tmpLocationMode == -1 ? null : LocationMode.values()[tmpLocationMode];
        // Booleans travel as one byte each, and any non-zero byte reads back as true.
        this.needAddress = in.readByte() != 0;
        this.locationCacheEnable = in.readByte() != 0;
    }

    public static final Creator<LocationParams> CREATOR = new Creator<LocationParams>() {
        @Override
        public LocationParams createFromParcel(Parcel source) {
            return new LocationParams(source);
        }

        @Override
        public LocationParams[] newArray(int size) {
            return new LocationParams[size];
        }
    };
}
