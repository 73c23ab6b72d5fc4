/*
 * Lets web pages and Weex scripts download a file from a URL under a chosen name, list the files
 * already downloaded, and remove one by name, delegating each to DownloadFileUtil. Downloads are
 * asynchronous: the listener's onSuccess sends back the saved path, and onFail sends code 1006.
 * The H5 path reads fields straight from the event data. The Weex download receives one
 * URL-encoded JSON string, which it decodes and parses first. Code 1004 means missing input.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.DownloadFileUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@CNCHybridModule
public class CNCDownloadFile extends BaseCNCHybridModule {

    /**
     * Keys read from H5 event data. The Weex download reads the same names as string literals.
     */
    private final static String NAME = "name";
    private final static String DOWNLOAD_URL = "downloadUrl";

    private final static String ACTION_DOWNLOAD = "download";
    private final static String ACTION_QUERY = "queryDownloadedFileList";
    private final static String ACTION_REMOVE = "removeDownloadedFile";

    @Override
    protected boolean onH5Event(H5Event event, final H5BridgeContext context) {
        switch (getH5Method(event)) {
            case ACTION_DOWNLOAD: {
                String name = getStringFromH5Data(event, NAME);
                String downloadUrl = getStringFromH5Data(event, DOWNLOAD_URL);
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(downloadUrl)) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1004, "缺少下载参数"));
                    return true;
                }
                // The method returns right after starting the download, and the listener answers
                // later through the captured context.
                DownloadFileUtil.downloadFile(getActivity(), downloadUrl, name, new DownloadFileUtil.DownloadListener() {
                    @Override
                    public void onSuccess(String path) {
                        sendResultToH5(context, HybridResponse.newSuccessResponseWithKV("path", path));
                    }

                    @Override
                    public void onFail() {
                        sendResultToH5(context, HybridResponse.newFailResponse(1006, "下载失败"));
                    }
                });
                return true;
            }
            case ACTION_QUERY:
                // Unlike queryDownloadedFileList, there is no null check here, so whatever
                // getDownloadFiles returns goes out under "list" as a success.
                sendResultToH5(context, HybridResponse.newSuccessResponseWithKV("list", DownloadFileUtil.getDownloadFiles(getActivity())));
                return true;
            case ACTION_REMOVE: {
                String name = getStringFromH5Data(event, NAME);
                if (TextUtils.isEmpty(name)) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1004, "参数错误"));
                } else if (DownloadFileUtil.removeFile(getActivity(), name)) {
                    sendResultToH5(context, HybridResponse.newSuccessResponse());
                } else {
                    sendResultToH5(context, HybridResponse.newFailResponse(1006, "删除失败"));
                }
                return true;
            }
        }
        // Unknown methods return false, so this module reports them as not handled.
        return false;
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_DOWNLOAD);
        actions.add(ACTION_QUERY);
        actions.add(ACTION_REMOVE);
        return actions;
    }

    @JSMethod
    public void download(String params, final JSCallback callback) {
        // An empty argument returns without invoking the callback, so the script gets no answer.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            // The argument is URL-decoded as UTF-8 and then parsed as a JSON object. Decoding or
            // parsing errors reach the catch and are reported as 1006. optString yields "" for a
            // missing key, which the empty check below rejects.
            JSONObject param = new JSONObject(URLDecoder.decode(params, "utf-8"));
            String name = param.optString("name");
            String downloadUrl = param.optString("downloadUrl");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(downloadUrl)) {
                sendResultToWeex(callback, HybridResponse.newFailResponse(1004, "缺少下载参数"));
                return;
            }
            // Uses the Weex instance's context, whereas the H5 path uses the activity.
            DownloadFileUtil.downloadFile(mWXSDKInstance.getContext(), downloadUrl, name, new DownloadFileUtil.DownloadListener() {
                @Override
                public void onSuccess(String path) {
                    HybridResponse response = HybridResponse.newSuccessResponseWithKV("path", path);
                    if (callback != null) {
                        sendResultToWeex(callback, response);
                    }
                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "下载失败"));
                    }
                }
            });
        } catch (Exception e) {
            WXLogUtils.e("BaseCNCHybridModule", "download params error");
            if (callback != null) {
                sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "下载失败"));
            }
        }
    }

    @JSMethod
    public void queryDownloadedFileList(final JSCallback callback) {
        // A null list counts as a failure (1006) rather than an empty success.
        List<?> storeFile = DownloadFileUtil.getDownloadFiles(mWXSDKInstance.getContext());
        if (storeFile != null) {
            HybridResponse response = HybridResponse.newSuccessResponseWithKV("list", storeFile);
            if (callback != null) {
                sendResultToWeex(callback, response);
            }
        } else {
            if (callback != null) {
                sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "获取失败"));
            }
        }
    }

    @JSMethod
    public void removeDownloadedFile(String fileName, final JSCallback callback) {
        // An empty name is rejected with 1004 before any file access. A name that removeFile
        // cannot delete gives 1006.
        if (!TextUtils.isEmpty(fileName)) {
            boolean isRemove = DownloadFileUtil.removeFile(mWXSDKInstance.getContext(), fileName);
            if (isRemove) {
                if (callback != null) {
                    sendResultToWeex(callback, HybridResponse.newSuccessResponse());
                }
            } else {
                if (callback != null) {
                    sendResultToWeex(callback, HybridResponse.newFailResponse(1006, "删除失败"));
                }
            }
        } else {
            if (callback != null) {
                sendResultToWeex(callback, HybridResponse.newFailResponse(1004, "参数错误"));
            }
        }
    }

}
