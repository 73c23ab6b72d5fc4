/*
 * Package-private Parcelable.Creator that rebuilds a SmsTemplate through its Parcel constructor
 * and allocates SmsTemplate arrays of the requested size.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SmsTemplateCreator implements Parcelable.Creator<SmsTemplate> {

    @Override
    public SmsTemplate createFromParcel(Parcel source) {
        return new SmsTemplate(source);
    }

    @Override
    public SmsTemplate[] newArray(int size) {
        return new SmsTemplate[size];
    }
}
