/*
 * Parcelable row of sent-record data: amount, status, date text and title as display strings, plus
 * a clusterId that the adapter uses to skip duplicates when appending pages. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketSendRecordItem implements Parcelable {

    public RedPacketSendRecordItem() {

    }

    public RedPacketSendRecordItem(String amount, Long clusterId, String dateDesc, String status, String title) {
        this.amount = amount;
        this.clusterId = clusterId;
        this.dateDesc = dateDesc;
        this.status = status;
        this.title = title;
    }

    public String amount;

    /**
     * Boxed Long, but it is parceled with writeLong, which unboxes it. It must therefore be
     * non-null before the item is written to a Parcel, or a NullPointerException is thrown.
     */
    public Long clusterId;

    public String dateDesc;

    public String status;

    public String title;

    /**
     * Used by CREATOR; it reads amount, clusterId, dateDesc, status and title in that order.
     */
    protected RedPacketSendRecordItem(Parcel in) {
        amount = in.readString();
        // readLong always yields a value, so an item rebuilt from a Parcel never has a null
        // clusterId.
        clusterId = in.readLong();
        dateDesc = in.readString();
        status = in.readString();
        title = in.readString();
    }

    public static final Creator<RedPacketSendRecordItem> CREATOR = new Creator<RedPacketSendRecordItem>() {
        @Override
        public RedPacketSendRecordItem createFromParcel(Parcel in) {
            return new RedPacketSendRecordItem(in);
        }

        @Override
        public RedPacketSendRecordItem[] newArray(int size) {
            return new RedPacketSendRecordItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        // Unboxes clusterId; see the field note above for the non-null requirement.
        dest.writeLong(clusterId);
        dest.writeString(dateDesc);
        dest.writeString(status);
        dest.writeString(title);
    }
}
