package com.milavan.octopussdk.uikit.notice;

/**
 * A badge or float-ball entry: its icons, title and where it leads.
 */
public class NoticeModel {
    public final String contentId;
    public final String subId;
    public final String leftIcon;
    public final String title;
    public final String forwardUrl;
    public final String rightIcon;
    public final String canClose;
    public String showTimes;

    public NoticeModel(String contentId, String subId, String icon, String jumpUrl) {
        this(contentId, subId, icon, null, jumpUrl, null, null);
    }

    public NoticeModel(String contentId, String subId, String leftIcon, String title, String forwardUrl, String rightIcon, String canClose) {
        this.contentId = contentId;
        this.subId = subId;
        this.leftIcon = leftIcon;
        this.title = title;
        this.forwardUrl = forwardUrl;
        this.rightIcon = rightIcon;
        this.canClose = canClose;
    }
}
