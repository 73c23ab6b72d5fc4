package com.milavan.wireless.im.message.creator;

/**
 * The content of a voice message: where the audio is, how long it is (seconds), its media id.
 */
public class AudioMessageContent {

    private String url;
    private int duration;
    private String mediaId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
