/*
 * Package-private Parcelable.Creator that rebuilds a SmsTemplateAttribute through its Parcel
 * constructor and allocates arrays of that type with the requested size.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SmsTemplateAttributeCreator implements Parcelable.Creator<SmsTemplateAttribute> {

    @Override
    public SmsTemplateAttribute createFromParcel(Parcel source) {
        return new SmsTemplateAttribute(source);
    }

    @Override
    public SmsTemplateAttribute[] newArray(int size) {
        return new SmsTemplateAttribute[size];
    }
}
