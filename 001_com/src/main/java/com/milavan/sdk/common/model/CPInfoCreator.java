/*
 * Package-private Parcelable.Creator that rebuilds a CPInfo through its Parcel constructor and
 * allocates CPInfo arrays of the requested size.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CPInfoCreator implements Parcelable.Creator<CPInfo> {

    @Override
    public CPInfo createFromParcel(Parcel source) {
        return new CPInfo(source);
    }

    @Override
    public CPInfo[] newArray(int size) {
        return new CPInfo[size];
    }
}
