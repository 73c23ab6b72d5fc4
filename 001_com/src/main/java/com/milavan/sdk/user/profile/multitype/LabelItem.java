package com.milavan.sdk.user.profile.multitype;

/**
 * A labelled row of the courier's personal centre: its title, the value shown beside it in a
 * colour ("#RRGGBB"), the key of the entry it opens, and whether it shows an arrow.
 */
public class LabelItem {
    public String title;
    public String value;
    public String valueColor;
    public String key;
    public boolean showArrow;

    public LabelItem(String title, String value, String valueColor, String key, boolean showArrow) {
        this.title = title;
        this.value = value;
        this.valueColor = valueColor;
        this.key = key;
        this.showArrow = showArrow;
    }
}
