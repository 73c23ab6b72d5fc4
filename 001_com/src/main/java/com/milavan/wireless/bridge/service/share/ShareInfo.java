package com.milavan.wireless.bridge.service.share;

/**
 * What to share: title, content, link and image, the platform (0 WeChat friends, 1 timeline) and
 * the callback of the share's steps.
 */
public class ShareInfo {

    public interface Callback {
        void onStart(ShareInfo shareInfo);

        void onSuccess(ShareInfo shareInfo);

        void onFailure(ShareInfo shareInfo, Throwable throwable);
    }

    private String title;
    private String content;
    private String link;
    private String image;
    private int platform;
    private Callback callback;

    public ShareInfo(String title, String content, String link, String image, int platform, Callback callback) {
        this.title = title;
        this.content = content;
        this.link = link;
        this.image = image;
        this.platform = platform;
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public int getPlatform() {
        return platform;
    }

    public Callback getCallback() {
        return callback;
    }
}
