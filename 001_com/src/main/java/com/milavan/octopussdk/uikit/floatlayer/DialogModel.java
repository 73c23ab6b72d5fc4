package com.milavan.octopussdk.uikit.floatlayer;

/**
 * A rule's dialog: texts, the names on its two buttons, and where the right one leads.
 */
public class DialogModel {
    public final String title;
    public final String content;
    public final String leftIconName;
    public final String rightIconName;
    public String right_forward_url;

    public DialogModel(String title, String content, String leftIconName, String rightIconName) {
        this.title = title;
        this.content = content;
        this.leftIconName = leftIconName;
        this.rightIconName = rightIconName;
    }
}
