package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The placeholders of a template.
 */
public class SmsTemplateAttributes implements Parcelable {

    public static final Creator<SmsTemplateAttributes> CREATOR = new SmsTemplateAttributesCreator();

    private SmsTemplateAttribute[] parameters = new SmsTemplateAttribute[0];

    public SmsTemplateAttributes() {
    }

    SmsTemplateAttributes(Parcel in) {
        parameters = in.createTypedArray(SmsTemplateAttribute.CREATOR);
    }

    public SmsTemplateAttribute[] getParameters() { return parameters; }
    public void setParameters(SmsTemplateAttribute[] parameters) { this.parameters = parameters; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(parameters, flags);
    }
}
