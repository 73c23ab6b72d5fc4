/*
 * Rebuilds ExceptionRecord objects from a Parcel through ExceptionRecord's parcel constructor, and
 * allocates correctly typed arrays for Parcelable unmarshalling.
 */
package com.milavan.wireless.locus.location.store;

import android.os.Parcel;
import android.os.Parcelable;

final class ExceptionRecordCreator implements Parcelable.Creator<ExceptionRecord> {
    @Override
    public ExceptionRecord createFromParcel(Parcel source) {
        return new ExceptionRecord(source);
    }

    @Override
    public ExceptionRecord[] newArray(int size) {
        return new ExceptionRecord[size];
    }
}
