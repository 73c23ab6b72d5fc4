/*
 * Package-private Parcelable.Creator that rebuilds a KickedMsg through its Parcel constructor and
 * allocates KickedMsg arrays of a given size.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class KickedMsgCreator implements Parcelable.Creator<KickedMsg> {

    @Override
    public KickedMsg createFromParcel(Parcel source) {
        return new KickedMsg(source);
    }

    @Override
    public KickedMsg[] newArray(int size) {
        return new KickedMsg[size];
    }
}
