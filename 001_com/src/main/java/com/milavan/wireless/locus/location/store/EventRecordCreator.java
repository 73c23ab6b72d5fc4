/*
 * Rebuilds EventRecord objects from a Parcel through EventRecord's parcel constructor, and
 * allocates typed arrays for Parcelable unmarshalling.
 */
package com.milavan.wireless.locus.location.store;

import android.os.Parcel;
import android.os.Parcelable;

final class EventRecordCreator implements Parcelable.Creator<EventRecord> {
    @Override
    public EventRecord createFromParcel(Parcel source) {
        return new EventRecord(source);
    }

    @Override
    public EventRecord[] newArray(int size) {
        return new EventRecord[size];
    }
}
