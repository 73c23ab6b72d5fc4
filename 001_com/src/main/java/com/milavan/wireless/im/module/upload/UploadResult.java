package com.milavan.wireless.im.module.upload;

/**
 * Where an uploaded file can be fetched, and its media id.
 */
public class UploadResult {

    private final String url;
    private final String mediaId;

    public UploadResult(String url, String mediaId) {
        this.url = url;
        this.mediaId = mediaId;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaId() {
        return mediaId;
    }
}
