package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An SMS template: its kind (title, e.g. "取件通知短信"), the courier's name for it, the server's
 * template id, a private id for the courier's own copies, the text with $title$ placeholders and
 * their values. The list marks the first template of each kind as a section header.
 */
public class SmsTemplate implements Parcelable, Cloneable {

    public static final Creator<SmsTemplate> CREATOR = new SmsTemplateCreator();

    private static final int DEFAULT_COLOR = 0xFF8A9299;

    private String title;
    private String templateName;
    private String templateId;
    private String templatePrivateId;
    private String content;
    private String color;
    private boolean sectionHeader;
    private SmsTemplateAttributes parameters = new SmsTemplateAttributes();

    public SmsTemplate() {
    }

    SmsTemplate(Parcel in) {
        title = in.readString();
        templateName = in.readString();
        templateId = in.readString();
        templatePrivateId = in.readString();
        content = in.readString();
        color = in.readString();
        sectionHeader = in.readByte() != 0;
        parameters = in.readParcelable(SmsTemplateAttributes.class.getClassLoader());
    }

    /** "#RRGGBB" (or "#AARRGGBB") as ARGB; without an alpha byte the colour is opaque. */
    static int parseColor(String color) {
        if (color == null || color.isEmpty()) {
            return DEFAULT_COLOR;
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        try {
            long value = Long.parseLong(hex, 16);
            return hex.length() <= 6 ? (int) (0xFF000000L | value) : (int) value;
        } catch (NumberFormatException e) {
            return DEFAULT_COLOR;
        }
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getTemplatePrivateId() { return templatePrivateId; }
    public void setTemplatePrivateId(String templatePrivateId) { this.templatePrivateId = templatePrivateId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setColor(String color) { this.color = color; }

    /** The colour as given ("#RRGGBB"); this is what the JSON form keeps. */
    @JSONField(name = "color")
    public String getColorText() { return color; }
    public boolean isSectionHeader() { return sectionHeader; }
    public void setSectionHeader(boolean sectionHeader) { this.sectionHeader = sectionHeader; }
    public SmsTemplateAttributes getParameters() { return parameters; }
    public void setParameters(SmsTemplateAttributes parameters) { this.parameters = parameters; }

    @JSONField(serialize = false)
    public int getColor() {
        return parseColor(color);
    }

    /** The text as the receiver gets it: every placeholder replaced by its value. */
    public String getRealContent() {
        String text = content == null ? "" : content;
        if (parameters != null && parameters.getParameters() != null) {
            for (SmsTemplateAttribute attribute : parameters.getParameters()) {
                String value = attribute.getValue() == null ? "" : attribute.getValue();
                text = text.replace("$" + attribute.getTitle() + "$", value);
            }
        }
        return text;
    }

    /** A deep copy (the placeholders too), or null when the copy fails. */
    @Override
    public Object clone() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new SmsTemplate(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(templateName);
        dest.writeString(templateId);
        dest.writeString(templatePrivateId);
        dest.writeString(content);
        dest.writeString(color);
        dest.writeByte((byte) (sectionHeader ? 1 : 0));
        dest.writeParcelable(parameters, flags);
    }
}
