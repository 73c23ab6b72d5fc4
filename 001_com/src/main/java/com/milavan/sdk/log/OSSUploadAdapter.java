package com.milavan.sdk.log;

import android.content.Context;
import android.net.Uri;

import com.milavan.one.hybrid.common.base.BaseHybridModel;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.IUploadImageAdapter;
import com.milavan.one.hybrid.common.module.CNCUploadFile;
import com.milavan.sdk.common.weex.base.RequestListener;
import com.milavan.sdk.common.weex.model.CNWXResponse;

import java.io.File;

/**
 * The hybrid pages' upload adapter: the page's file (a path or a file:// URL) goes to its bucket
 * through OSSHelper, and the page gets the file's URL under "url". The remote name is the file's
 * name with OSSHelper's suffix, its extension kept.
 */
public class OSSUploadAdapter implements IUploadImageAdapter {

    private final Context mContext;

    public OSSUploadAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void upload(BaseHybridModel model, final IHybridCallback callback) {
        CNCUploadFile.UploadModel upload = (CNCUploadFile.UploadModel) model;
        String path = upload.path.startsWith("file://") ? Uri.parse(upload.path).getPath() : upload.path;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        new OSSHelper().uploadFile(mContext, path, dot > 0 ? name.substring(0, dot) : name,
                dot > 0 ? name.substring(dot + 1) : null, upload.bucketName, new RequestListener() {
                    @Override
                    public void onResponse(CNWXResponse response) {
                        callback.onResult(response.success ? HybridResponse.newSuccessResponseWithKV("url", response.data)
                                : new HybridResponse(false));
                    }
                });
    }
}
