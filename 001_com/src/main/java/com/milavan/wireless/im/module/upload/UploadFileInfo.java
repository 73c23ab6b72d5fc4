package com.milavan.wireless.im.module.upload;

/**
 * A file to upload.
 */
public class UploadFileInfo {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
