/*
 * Uploads a local file to an OSS bucket using temporary credentials fetched from the server. The
 * public uploadFile stores the name prefix, suffix and bucket URL in fields, then queues a Volley
 * request for STS credentials. When that request succeeds, the private uploadFile builds an OSS
 * client whose credential provider reads the response JSON, names the remote object from the
 * fields and the clock, and uploads asynchronously. The caller's RequestListener always gets a
 * CNWXResponse: on success it carries the object's URL, on failure success is false.
 */
package com.milavan.sdk.log;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.toolbox.JsonObjectRequest;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.CPJsonObjectRequest;
import com.milavan.sdk.common.helper.ParamBuilder;
import com.milavan.sdk.common.module.SimpleMsg;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.weex.base.RequestListener;
import com.milavan.sdk.common.weex.model.CNWXResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传OSS辅助类
 */

class OSSHelper {
    private static final String TAG = "OSSHelper";

    /**
     * This is only the client endpoint; the URL returned to callers is built from the bucket and
     * stored in ossURL.
     */
    private static final String END_POINT = "https://oss.aliyuncs.com";
    /**
     * Prefix of the remote object name, read when the private uploadFile builds the object key.
     */
    private String fileName;
    private String fileNameEndFix;
    /**
     * Base put before the object key in a successful response; it is read when the upload
     * completes, not when it starts.
     */
    private String ossURL;

    /**
     * Runs only after credentials arrive. data is the STS response, filePath the local file and
     * bucket the target, and the method returns before the upload ends.
     */
    private void uploadFile(final Context context, final JSONObject data, final String filePath, final String bucket, final RequestListener listener) {
        /**
         * OSS初始化
         */
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        String endpoint = END_POINT;
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                String access_key_id = null;
                String access_key_secret = null;
                String expiration = null;
                String security_token = null;
                try {
                    access_key_id = data.getString("access_key_id");
                    access_key_secret = data.getString("access_key_secret");
                    expiration = data.getString("expiration");
                    security_token = data.getString("security_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The constructor takes its arguments in this order: id, secret, security token,
                // then expiration.
                return new OSSFederationToken(access_key_id, access_key_secret, security_token, expiration);
            }
        };
        OSSClient oss = new OSSClient(context, endpoint, credentialProvider, conf);


        // 构造上传请求
        final String remoteFilePath;
        // The millisecond clock is added; e.g. 1700000123456 gives "log_1700000123456.txt" for
        // prefix "log" and suffix "txt".
        if(fileNameEndFix != null && !fileNameEndFix.isEmpty()){
            remoteFilePath = fileName + "_" + System.currentTimeMillis() + "." + fileNameEndFix;
        }else {
            remoteFilePath = fileName + "_" + System.currentTimeMillis();
        }
        // The generated name is the object key inside the bucket, and filePath is the local file
        // that gets uploaded.
        PutObjectRequest put = new PutObjectRequest(bucket, remoteFilePath, filePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                CNWXResponse<String> response = new CNWXResponse<>();
                Log.e(TAG, "remoteFilePath:" + remoteFilePath);
                response.success = true;
                // For example, key "log_1700000123456.txt" gives the bucket base URL followed by
                // "/log_1700000123456.txt".
                response.data = ossURL + "/" + remoteFilePath;
                listener.onResponse(response);
            }

            // Failures are reported to the listener with success set to false.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                CNWXResponse<String> response = new CNWXResponse<>();
                response.success = false;
                listener.onResponse(response);
            }
        });

    }


    /**
     * 文件上传
     *
     * @param filePath      待上传文件路径
     * @param fileName      待上传文件远端文件前缀
     * @param fileNameEndFix 待上传文件远端文件后缀
     */
    public void uploadFile(final Context context, final String filePath, final String fileName, final String fileNameEndFix, final String bucket, final RequestListener listener) {
        // Kept in fields so the private uploadFile can read them; they are set again from this
        // call's values when its STS request returns.
        this.fileName = fileName;
        // Both values are set before the credential request, so the fields already hold this
        // call's values while it is pending.
        this.fileNameEndFix = fileNameEndFix;
        /**
         * OSS STS获取
         */
        this.ossURL = "https://" + bucket + ".oss-cn-hangzhou.aliyuncs.com";
        // The credential request is built with a fixed parameter set from ParamBuilder, and its
        // callbacks run only when the response arrives, after this method has returned.
        JsonObjectRequest request = CPJsonObjectRequest.generatorLKJsonObjectRequest("milavan_yima_sdklog_getossstsinfo_response",
                ParamBuilder.build("milavan.yima.sdklog.getossstsinfo").put("usr_id", "1234").create(),
                new CPJsonObjectRequest.RequestHandler() {
                    // If fetching credentials fails, nothing is uploaded and the listener is
                    // called with success set to false.
                    @Override
                    public void onResponseFailed(SimpleMsg msg) {
                        CNWXResponse<String> failed = new CNWXResponse<>();
                        failed.success = false;
                        listener.onResponse(failed);
                    }

                    @Override
                    public void onResponseSuccess(JSONObject response) {
                        OSSHelper.this.fileName = fileName;
                        OSSHelper.this.fileNameEndFix = fileNameEndFix;
                        OSSHelper.this.ossURL = "https://" + bucket + ".oss-cn-hangzhou.aliyuncs.com";
                        uploadFile(context, response, filePath, bucket, listener);
                    }
                });
        // Caching is off, so each call fetches fresh credentials instead of reusing a stored
        // response.
        request.setShouldCache(false);
        // Adding the request to the SDK's shared queue sends it, and this method returns at once.
        CourierSDK.instance().requestQueue().add(request);
    }
}
