package com.milavan.wireless.im.module.upload;

/**
 * Uploads files (avatars, voice messages) to the IM server's file store.
 */
public interface IFileUploadModule {
    void upload(UploadFileInfo info, IFileUploadListener listener);
}
