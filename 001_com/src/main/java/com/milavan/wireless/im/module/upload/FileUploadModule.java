package com.milavan.wireless.im.module.upload;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.channel.ImClient;
import com.milavan.wireless.im.channel.ImException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads a file to the IM server's file store (the call blocks: run it off the main thread) and
 * reports the file's URL and media id.
 */
public class FileUploadModule implements IFileUploadModule {

    private final ImClient mClient;

    public FileUploadModule(ImClient client) {
        mClient = client;
    }

    @Override
    public void upload(UploadFileInfo info, IFileUploadListener listener) {
        listener.onStart(info);
        try {
            File file = new File(info.getFilePath());
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int off = 0;
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                    off += n;
                }
            }
            JSONObject reply = (JSONObject) mClient.call("/im/upload", new JSONObject()
                    .fluentPut("name", file.getName()).fluentPut("data", Base64.encodeToString(data, Base64.NO_WRAP)));
            listener.onProgress(100);
            listener.onFinish(info, new UploadResult(reply.getString("url"), reply.getString("mediaId")));
        } catch (IOException e) {
            listener.onError("FILE_ERROR", e);
        } catch (ImException e) {
            listener.onError(e.getCode(), e);
        }
    }
}
