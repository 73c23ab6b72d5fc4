package com.milavan.wireless.adapter.share;

/**
 * A share menu entry: its target, name and the icons shown when the target app is installed or not.
 */
public class ShareItem {
    private ShareType shareType;
    private String name;
    private int availabeResourceId;
    private int unavailabeResourceId;

    public ShareItem() {
    }

    public ShareItem(ShareType shareType, String name, int availabeResourceId, int unavailabeResourceId) {
        this.shareType = shareType;
        this.name = name;
        this.availabeResourceId = availabeResourceId;
        this.unavailabeResourceId = unavailabeResourceId;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getName() {
        return name;
    }

    public int getAvailabeResourceId() {
        return availabeResourceId;
    }

    public int getUnavailabeResourceId() {
        return unavailabeResourceId;
    }
}
