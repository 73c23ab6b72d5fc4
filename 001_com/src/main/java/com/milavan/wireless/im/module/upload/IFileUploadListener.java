package com.milavan.wireless.im.module.upload;

public interface IFileUploadListener {

    void onStart(UploadFileInfo info);

    void onPaused(UploadFileInfo info);

    void onResume(UploadFileInfo info);

    void onCancel(UploadFileInfo info);

    void onProgress(int progress);

    void onFinish(UploadFileInfo info, UploadResult result);

    void onError(String code, Throwable e);
}
