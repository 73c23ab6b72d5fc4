/*
 * Parcelable holder for one batch of sent-record data: a flag named end, a total amount kept as
 * display text, and the list of record items. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them: byte, string, list.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RedPacketSendRecord implements Parcelable {

    public boolean end;
    public String totalAmount;
    public ArrayList<RedPacketSendRecordItem> records;

    public RedPacketSendRecord() {

    }

    public RedPacketSendRecord(Parcel in) {
        end = in.readByte() == 1;
        totalAmount = in.readString();
        // The list is created before readList because readList fills an existing list rather than
        // returning one.
        records = new ArrayList<>();
        // Item classes are resolved through this class's loader, which also covers
        // RedPacketSendRecordItem in the same package.
        in.readList(records, RedPacketSendRecord.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (end ? 1 : 0));
        dest.writeString(totalAmount);
        // writeList writes each element by its runtime type, so the RedPacketSendRecordItem
        // entries go out as Parcelables and come back through their CREATOR.
        dest.writeList(records);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketSendRecord> CREATOR = new Creator<RedPacketSendRecord>() {
        @Override
        public RedPacketSendRecord createFromParcel(Parcel in) {
            return new RedPacketSendRecord(in);
        }

        @Override
        public RedPacketSendRecord[] newArray(int size) {
            return new RedPacketSendRecord[size];
        }
    };
}
