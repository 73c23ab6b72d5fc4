package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One $title$ placeholder of a template: its value, whether the courier may edit it
 * (type CLIENT_EDITABLE_PARAMETER) and the colour its value is drawn in ("#RRGGBB").
 */
public class SmsTemplateAttribute implements Parcelable {

    public static final Creator<SmsTemplateAttribute> CREATOR = new SmsTemplateAttributeCreator();

    private String title;
    private String value;
    private String type;
    private String color;

    public SmsTemplateAttribute() {
    }

    SmsTemplateAttribute(Parcel in) {
        title = in.readString();
        value = in.readString();
        type = in.readString();
        color = in.readString();
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setColor(String color) { this.color = color; }

    /** The colour as given ("#RRGGBB"); this is what the JSON form keeps. */
    @JSONField(name = "color")
    public String getColorText() { return color; }

    /** The colour as opaque ARGB. */
    @JSONField(serialize = false)
    public int getColor() {
        return SmsTemplate.parseColor(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(type);
        dest.writeString(color);
    }
}
