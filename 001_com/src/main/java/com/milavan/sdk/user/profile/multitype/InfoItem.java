package com.milavan.sdk.user.profile.multitype;

/**
 * A row of the courier's profile: a title and its value, an optional arrow, tips under the value,
 * and an action (or, instead, an exclusive action) button.
 */
public class InfoItem {
    public int type;
    public String title;
    public String value;
    public boolean showArrow;
    public String tips;
    public int valueTextColor;
    public boolean showAction;
    public String actionName;
    public boolean showExclusiveAction;
    public String exclusiveActionName;

    public InfoItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public InfoItem(String title, String value, boolean showArrow) {
        this(title, value);
        this.showArrow = showArrow;
    }

    public InfoItem(String title, String value, boolean showArrow, boolean showAction, String actionName) {
        this(title, value, showArrow);
        this.showAction = showAction;
        this.actionName = actionName;
    }

    public void setShowArrow(boolean showArrow) { this.showArrow = showArrow; }
    public void setValue(String value) { this.value = value; }
    public void setTips(String tips) { this.tips = tips; }
    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }
}
