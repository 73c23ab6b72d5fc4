/*
 * Package-private Parcelable.Creator that rebuilds a SmsTemplateAttributes through its Parcel
 * constructor and allocates SmsTemplateAttributes arrays of whatever size is requested.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SmsTemplateAttributesCreator implements Parcelable.Creator<SmsTemplateAttributes> {

    @Override
    public SmsTemplateAttributes createFromParcel(Parcel source) {
        return new SmsTemplateAttributes(source);
    }

    @Override
    public SmsTemplateAttributes[] newArray(int size) {
        return new SmsTemplateAttributes[size];
    }
}
