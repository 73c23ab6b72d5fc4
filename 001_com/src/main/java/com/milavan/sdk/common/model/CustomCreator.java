/*
 * Package-private Parcelable.Creator that rebuilds a Custom from a Parcel through its Parcel
 * constructor and sizes Custom arrays on request.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomCreator implements Parcelable.Creator<Custom> {

    @Override
    public Custom createFromParcel(Parcel source) {
        return new Custom(source);
    }

    @Override
    public Custom[] newArray(int size) {
        return new Custom[size];
    }
}
