package com.milavan.octopussdk.uikit.notification;

/**
 * A notification bar entry.
 */
public class NotificationModel {
    public final String title;
    public final String desc;
    public final String forwardUrl;

    public NotificationModel(String title, String desc, String forwardUrl) {
        this.title = title;
        this.desc = desc;
        this.forwardUrl = forwardUrl;
    }
}
