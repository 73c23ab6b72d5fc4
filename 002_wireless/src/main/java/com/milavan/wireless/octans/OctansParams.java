/*
 * Carries one setting, the transfer type, across process or component boundaries as a Parcelable.
 * writeToParcel writes only that string, and the Parcel constructor reads it back, so the two must
 * change together.
 */
package com.milavan.wireless.octans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据传输参数
 */
public class OctansParams implements Parcelable {
    /**
     * 私有化-自动模式
     */
    public static final String TYPE_AUTO = "private_auto";

    /**
     * 私有化-自反射CDSS回调模式
     */
    public static final String TYPE_CDSS = "private_reflection_cdss";

    /**
     * 传输类型
     */
    private String transferType;

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getTransferType() {
        return transferType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transferType);
    }

    public OctansParams() {
    }

    /**
     * Fields must be read here in exactly the order writeToParcel writes them. Any field added
     * later needs a matching write and read at the same position.
     */
    protected OctansParams(Parcel in) {
        this.transferType = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild an OctansParams from a Parcel, which runs the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<OctansParams> CREATOR = new Parcelable.Creator<OctansParams>() {
        @Override
        public OctansParams createFromParcel(Parcel source) {
            return new OctansParams(source);
        }

        @Override
        public OctansParams[] newArray(int size) {
            return new OctansParams[size];
        }
    };
}
