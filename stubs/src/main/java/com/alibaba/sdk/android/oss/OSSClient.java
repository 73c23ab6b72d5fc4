/*
 * Stand-in for the OSS (object storage) client SDK: the storage service is a vendor's cloud, not to be had here.
 * Whatever endpoint it is given, it talks to the storage stand-in of the "oss.endpoint" setting (by default the
 * local back-end stand-in, http://127.0.0.1:18080/oss): a PUT of the file to /<bucket>/<key>, signed as OSS
 * signs with the STS token's key (HMAC-SHA1 over verb, type, date, token header and resource), on a worker
 * thread that then calls back.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient {
    private static final String TYPE = "application/octet-stream";

    private final OSSCredentialProvider mCredentialProvider;
    private final OkHttpClient mClient;
    private final int mRetries;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        mCredentialProvider = credentialProvider;
        mClient = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS).build();
        mRetries = conf.maxErrorRetry;
    }

    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClientException clientException = null;
                for (int attempt = 0; attempt <= mRetries; attempt++) {
                    try {
                        Response response = mClient.newCall(build(request)).execute();
                        try {
                            if (response.isSuccessful()) {
                                callback.onSuccess(request, new PutObjectResult(response.header("ETag")));
                            } else {
                                callback.onFailure(request, null, new ServiceException(response.code(), response.body().string()));
                            }
                        } finally {
                            response.close();
                        }
                        return;
                    } catch (IOException e) {
                        clientException = new ClientException(e.getMessage(), e);
                    }
                }
                callback.onFailure(request, clientException, null);
            }
        }, "oss-put").start();
    }

    private Request build(PutObjectRequest request) throws IOException {
        OSSFederationToken token = mCredentialProvider.getFederationToken();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String resource = "/" + request.bucketName + "/" + request.objectKey;
        String text = "PUT\n\n" + TYPE + "\n" + date + "\nx-oss-security-token:" + token.securityToken + "\n" + resource;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(token.accessKeySecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IOException(e);
        }
        String endpoint = System.getProperty("oss.endpoint", "http://127.0.0.1:18080/oss");
        return new Request.Builder().url(endpoint + resource)
                .header("Date", date)
                .header("x-oss-security-token", String.valueOf(token.securityToken))
                .header("Authorization", "OSS " + token.accessKeyId + ":" + signature)
                .put(RequestBody.create(MediaType.parse(TYPE), new File(request.uploadFilePath)))
                .build();
    }
}
