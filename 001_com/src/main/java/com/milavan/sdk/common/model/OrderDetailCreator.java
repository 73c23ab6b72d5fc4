/*
 * Package-private Parcelable.Creator that rebuilds an OrderDetail through its Parcel constructor
 * and allocates OrderDetail arrays of the requested length.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderDetailCreator implements Parcelable.Creator<OrderDetail> {

    @Override
    public OrderDetail createFromParcel(Parcel source) {
        return new OrderDetail(source);
    }

    @Override
    public OrderDetail[] newArray(int size) {
        return new OrderDetail[size];
    }
}
