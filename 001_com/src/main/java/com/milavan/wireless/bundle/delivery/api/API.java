/*
 * Wraps the app's HTTP calls to four backends, each with its own id and secret from Constant: a
 * gateway, an app-system host, a scan host and a tracking host. Most public methods hand the work
 * to DeliveryExecutor, build a fresh OkHttpClient, run the call blocking on that worker, parse the
 * reply with fastjson and then report to an ApiResult. Gateway, app-system and scan requests are
 * signed by hashing a server timestamp, a random nonce and a secret through Md5.MD5Encode, while
 * tracking requests put their key and secret in the query string instead. Most callbacks are
 * posted to the main handler, but the three dispatch report queries call result straight from the
 * worker thread. Local codes recur: "101" for an unsuccessful or bodiless reply and "102" for a
 * thrown exception. The delivery, sign and reportIssue methods go through MAPI.scan instead and
 * only reshape its reply.
 */
package com.milavan.wireless.bundle.delivery.api;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.bean.ScanReceiveMessageResponse;
import com.milavan.wireless.bundle.delivery.helper.DeliveryExecutor;
import com.milavan.wireless.bundle.delivery.helper.ThreadUtil;
import com.milavan.wireless.bundle.delivery.model.BaseRO;
import com.milavan.wireless.bundle.delivery.model.GetByBillCodeRO;
import com.milavan.wireless.bundle.delivery.model.GetDeliveryListRO;
import com.milavan.wireless.bundle.delivery.model.GetDispatchByDayRO;
import com.milavan.wireless.bundle.delivery.model.GetDispatchBySixMonthRO;
import com.milavan.wireless.bundle.delivery.model.GetDispatchDayDetailRO;
import com.milavan.wireless.bundle.delivery.model.GetWaybillOrderRO;
import com.milavan.wireless.bundle.delivery.model.InterceptWaybillsRO;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.ScanOperatePO;
import com.milavan.wireless.bundle.delivery.model.ScanOperateRO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailRO;
import com.milavan.wireless.bundle.delivery.util.TimeUtil;
import com.ut.device.UTDevice;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class API {

    /**
     * Log tag prefix used by every Log.d call below; those calls print complete response bodies.
     */
    private static final String TAG = API.class.getSimpleName() + "##";

    /**
     * One generator shared by every request on every executor thread, and each request draws a
     * fresh int for its nonce header. nextInt covers the whole int range, so a nonce string may be
     * negative, such as "-82731", and the minus sign goes into the signed text unchanged.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Reshapes the Data reply that MAPI.scan delivers into the ScanOperateRO type promised by the
     * public scan methods. A null input yields null, so if MAPI reports success with null data,
     * callers of delivery, sign and reportIssue receive onSuccess(null).
     */
    private static ScanOperateRO convertScanReceiveData(ScanReceiveMessageResponse.Data data) {

        ScanOperateRO ro = null;
        if (data != null) {
            ro = new ScanOperateRO();
            ro.respCode = data.respCode;
            ro.resMessage = data.resMessage;
            // When the reply carries no message list, ro.data is never assigned here; it is not
            // replaced with an empty list.
            if (data.messages != null) {
                ro.data = new ArrayList<ScanOperatePO>();
                for (ScanReceiveMessageResponse.ReceiveScanMessage message : data.messages) {
                    // Null entries are dropped rather than mapped, so three messages with one null
                    // give a list of two POs. Positions in ro.data therefore need not line up with
                    // positions in data.messages.
                    if (message != null) {
                        ScanOperatePO scanOperatePO = new ScanOperatePO();
                        scanOperatePO.uuid = message.uuid;
                        scanOperatePO.opCode = message.opCode;
                        scanOperatePO.waybillNo = message.waybillNo;
                        scanOperatePO.errorDescription = message.errorDescription;
                        ro.data.add(scanOperatePO);
                    }
                }
            }
        }
        return ro;
    }

    /**
     * Submits the waybills through MAPI.scan with 0 as the first argument and converts its Data
     * reply. Errors pass through with MAPI's own code and message. Nothing here posts to the main
     * handler, so the callback runs on whatever thread MAPI uses.
     */
    public static void delivery(List<Waybill> waybillList, ApiResult<ScanOperateRO> result) {
        MAPI.scan(0, waybillList, new ApiResult<ScanReceiveMessageResponse.Data>() {
            @Override
            public void onSuccess(ScanReceiveMessageResponse.Data data) {
                if (result != null) {
                    result.onSuccess(convertScanReceiveData(data));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (result != null) {
                    result.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Asynchronous wrapper over getCodStatusSync. The blocking call runs on DeliveryExecutor and
     * the outcome is posted to the main handler, so any callback to result runs on the main
     * thread.
     */
    public static void getCodStatus(final String waybillNos, final ApiResult<GetByBillCodeRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null here stands for both an unsuccessful HTTP reply and any exception,
                // because the sync method folds both into a null return.
                final GetByBillCodeRO getByBillCodeRO = getCodStatusSync(waybillNos);
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getByBillCodeRO != null) {
                            // Gateway lookups signal success through StatusCode "OK", compared
                            // ignoring case, so "ok" also passes. Any other code, including a null
                            // one, goes to onError with the server's own code and message.
                            if ("OK".equalsIgnoreCase(getByBillCodeRO.StatusCode)) {
                                if (result != null) {
                                    result.onSuccess(getByBillCodeRO);
                                }
                            } else {
                                if (result != null) {
                                    result.onError(getByBillCodeRO.StatusCode, getByBillCodeRO.getStatusMessage());
                                }
                            }
                        } else {
                            if (result != null) {
                                // Local code "101" is reported for every failure of the sync call,
                                // network exceptions included. The other asynchronous methods
                                // report exceptions as "102" instead.
                                result.onError("101", "数据异常");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking GET to the gateway bill lookup, so it must run off the main thread, where Android
     * refuses network calls. Returns the parsed object, or null when the reply is unsuccessful,
     * has no body, or anything throws, including a parse error.
     */
    public static GetByBillCodeRO getCodStatusSync(final String waybillNos) {
        try {
            // The timestamp and nonce are sent as headers and are also folded into the signature,
            // so each must be the same string in both places.
            String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
            String nonce = String.valueOf(NONCE_RANDOM.nextInt());

            Map<String, String> params = new HashMap<String, String>();
            params.put("BillCode", waybillNos);
            String url = Constant.getGatewayHost() + "/dsdf/Api/Bill/GetByBillCodes";
            // UrlUtil builds the query URL from params. The signature below is taken over the raw
            // waybillNos value, not over whatever encoding UrlUtil applies.
            String requestUrl = UrlUtil.getRequestUrl(url, params);

            // With waybillNos "A1,B2", timestamp "1000" and nonce "42", the hashed text is
            // "BillCode=A1,B2100042" followed by the gateway secret. The fields are joined without
            // separators, so their order must stay exactly as written.
            String signature = "BillCode=" + waybillNos + timestamp + nonce + Constant.getGatewayAppSecret();
            signature = Md5.MD5Encode(signature, "utf8");

            // A new client is built for each call with a 10-second connect timeout; the read and
            // write timeouts keep OkHttp's defaults.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .addHeader("appid", Constant.getGatewayAppId())
                    .addHeader("timestamp", timestamp)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("nonce", nonce)
                    .addHeader("signature", signature)
                    .build();
            Response response = client.newCall(request).execute();
            // On success, body().string() reads the whole body and closes it. Only the failure
            // branch needs the explicit close to release the connection.
            if (response.isSuccessful() && response.body() != null) {
                String respData = response.body().string();
                Log.d(TAG, "get delivery list resp == " + respData);
                return JSON.parseObject(respData, GetByBillCodeRO.class);
            } else {
                response.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the user's delivery list for one date from the app-system host, as a GET with query
     * parameters. The signature covers only the app-system secret, timestamp and nonce, not the
     * parameters. The session token from DeliveryUserCenter travels in the tokenId header, and
     * outcomes are posted to the main handler.
     */
    public static void getDeliveryList(final String deliveryTime, final int scanType, final ApiResult<GetDeliveryListRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                    String nonce = String.valueOf(NONCE_RANDOM.nextInt());
                    // The secret comes first here, the reverse of the gateway order. Secret "S",
                    // timestamp "1000" and nonce "42" hash the text "S100042".
                    String signature = Constant.getAppsysAppSecret() + timestamp + nonce;
                    signature = Md5.MD5Encode(signature, "utf8");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("companyName", DeliveryUserCenter.getInstance().getCompanyName());
                    // For scanType 710 the employee is sent by real name; every other scan type
                    // sends the user code. The parameter is named empCode either way.
                    String empCode = 710 == scanType?
                            DeliveryUserCenter.getInstance().getUserRealName() : DeliveryUserCenter.getInstance().getUserCode();
                    params.put("empCode", empCode);
                    params.put("scanType", String.valueOf(scanType));
                    params.put("date", deliveryTime);
                    String url = Constant.getAppsysHost() + "/face-sxz/order/getDeliveryList";
                    String requestUrl = UrlUtil.getRequestUrl(url, params);

                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .addHeader("appId", Constant.getAppsysAppId())
                            .addHeader("timestamp", timestamp)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("nonce", nonce)
                            .addHeader("tokenId", DeliveryUserCenter.getInstance().getUserToken())
                            .addHeader("signature", signature)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        final String respData = response.body().string();
                        Log.d(TAG, "get delivery list resp == " + respData);
                        // Parsing happens on the worker thread, so only the finished object
                        // crosses to the main thread inside the posted Runnable.
                        final GetDeliveryListRO getDeliveryListRO = JSON.parseObject(respData, GetDeliveryListRO.class);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getDeliveryListRO != null) {
                                    // 接口状态码
                                    if ("000".equals(getDeliveryListRO.respCode)) {
                                        if(result != null) {
                                            result.onSuccess(getDeliveryListRO);
                                        }
                                    } else {
                                        if (result != null) {
                                            // When the server answers with anything but "000", its
                                            // respCode and resMessage are passed through
                                            // unchanged.
                                            result.onError(getDeliveryListRO.respCode, getDeliveryListRO.resMessage);

                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The body was not consumed on this branch, so it is closed here before
                        // the failure is reported.
                        response.close();
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    // Local code "101" with no message covers an HTTP status
                                    // outside 2xx or a missing body.
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, whether from executing the call, reading the body or parsing,
                    // is reported as local code "102" on the main thread.
                    e.printStackTrace();
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                result.onError("102", null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a signed form to the gateway report service for a start and end day, tagging it with
     * the current company name and user real name. The callback is invoked directly on the
     * executor thread. onSuccess receives the parsed object as is, with no status field checked
     * here, so callers must switch threads before touching views and must inspect the object
     * themselves.
     */
    public static void getDispatchByDay(final String startDay, final String endDay, final ApiResult<GetDispatchByDayRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                    String nonce = String.valueOf(NONCE_RANDOM.nextInt());

                    // Each name and value is encoded with URLEncoder and added through addEncoded,
                    // so OkHttp sends these bytes unchanged. A company name "A B" goes out as
                    // "A+B", and that same text is what gets signed.
                    RequestBody requestFormBody = new FormBody.Builder()
                            .addEncoded(URLEncoder.encode("sitename", "UTF-8"), URLEncoder.encode(DeliveryUserCenter.getInstance().getCompanyName(), "UTF-8"))
                            .addEncoded(URLEncoder.encode("username", "UTF-8"), URLEncoder.encode(DeliveryUserCenter.getInstance().getUserRealName(), "UTF-8"))
                            .addEncoded(URLEncoder.encode("startDay", "UTF-8"), URLEncoder.encode(startDay, "UTF-8"))
                            .addEncoded(URLEncoder.encode("endDay", "UTF-8"), URLEncoder.encode(endDay, "UTF-8"))
                            .addEncoded(URLEncoder.encode("fromSource", "UTF-8"), URLEncoder.encode("milavan", "UTF-8"))
                            .build();
                    // The signature is computed over the exact encoded bytes the form body will
                    // send, e.g. "sitename=A&username=B&startDay=...&fromSource=milavan", so field
                    // order and encoding here must match the order of the addEncoded calls or the
                    // server-side check fails.
                    Buffer buffer = new Buffer();
                    // Writing the body into an okio Buffer serialises it without sending anything.
                    // FormBody can be written again when the call executes, so signing does not
                    // use it up.
                    requestFormBody.writeTo(buffer);
                    // readByteString drains the buffer, and the bytes are decoded as UTF-8.
                    // URL-encoded text is plain ASCII, so this decoding leaves it unchanged.
                    String params = buffer.readByteString().string(Charset.forName("UTF-8"));

                    // Gateway order is encoded form, then timestamp, then nonce, then secret. For
                    // example "a=1" with "1000" and "42" becomes "a=1100042" plus the secret.
                    String signature = params + timestamp + nonce + Constant.getGatewayAppSecret();
                    signature = Md5.MD5Encode(signature, "utf8");

                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder()
                            .url(Constant.getGatewayHost() + "/pj-report/dispatchByDay")
                            .post(requestFormBody)
                            .addHeader("appid", Constant.getGatewayAppId())
                            .addHeader("timestamp", timestamp)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("nonce", nonce)
                            .addHeader("signature", signature)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        GetDispatchByDayRO getDispatchByDayRO = JSON.parseObject(respData, GetDispatchByDayRO.class);
                        Log.d(TAG, "get dispatchByDay resp == " + respData);
                        // This runs on the executor thread, and result gets whatever fastjson
                        // produced.
                        if (result !=  null) {
                            result.onSuccess(getDispatchByDayRO);
                        }
                    } else {
                        response.close();
                        if (result != null) {
                            // A non-2xx or bodiless reply is reported on the executor thread, the
                            // same as the success path.
                            result.onError("101", null);
                        }
                    }
                } catch (Exception e) {
                    // Encoding failures, network errors and parse errors all land here and are
                    // reported as local code "102".
                    e.printStackTrace();
                    if (result != null) {
                        result.onError("102", "未知异常");
                    }
                }
            }
        });
    }

    /**
     * Same signed-form pattern as getDispatchByDay, aimed at the six-month report, with monthArray
     * sent as a single field. Callbacks again run on the executor thread.
     */
    public static void getDispatchBySixMonth(final String monthArray, final ApiResult<GetDispatchBySixMonthRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                    String nonce = String.valueOf(NONCE_RANDOM.nextInt());

                    // monthArray is encoded as one opaque string. Any separators in it are
                    // percent-encoded, so a comma becomes %2C, and are signed in that form.
                    RequestBody requestFormBody = new FormBody.Builder()
                            .addEncoded(URLEncoder.encode("sitename", "UTF-8"), URLEncoder.encode(DeliveryUserCenter.getInstance().getCompanyName(), "UTF-8"))
                            .addEncoded(URLEncoder.encode("username", "UTF-8"), URLEncoder.encode(DeliveryUserCenter.getInstance().getUserRealName(), "UTF-8"))
                            .addEncoded(URLEncoder.encode("monthArray", "UTF-8"), URLEncoder.encode(monthArray, "UTF-8"))
                            .addEncoded(URLEncoder.encode("fromSource", "UTF-8"), URLEncoder.encode("milavan", "UTF-8"))
                            .build();
                    // Serialises the exact form bytes so that the signature below covers what will
                    // actually be sent.
                    Buffer buffer = new Buffer();
                    requestFormBody.writeTo(buffer);
                    String params = buffer.readByteString().string(Charset.forName("UTF-8"));

                    // The hash input follows the gateway order: encoded form, timestamp, nonce,
                    // secret.
                    String signature = params + timestamp + nonce + Constant.getGatewayAppSecret();
                    signature = Md5.MD5Encode(signature, "utf8");

                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder()
                            .url(Constant.getGatewayHost() + "/pj-report/dispatchBySixMonth")
                            .post(requestFormBody)
                            .addHeader("appid", Constant.getGatewayAppId())
                            .addHeader("timestamp", timestamp)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("nonce", nonce)
                            .addHeader("signature", signature)
                            .build();

                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "get dispatchBySixMonth resp == " + respData);
                        GetDispatchBySixMonthRO getDispatchBySixMonthRO = JSON.parseObject(respData, GetDispatchBySixMonthRO.class);
                        if (result !=  null) {
                            // onSuccess runs on the executor thread with the parsed object passed
                            // on unchecked.
                            result.onSuccess(getDispatchBySixMonthRO);
                        }
                    } else {
                        response.close();
                        if (result != null) {
                            // Local code "101" covers an unsuccessful status or a missing body;
                            // the body is closed first.
                            result.onError("101", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onError("102", "未知异常");
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of detail for a single scan day from the gateway report service. cPage and
     * pSize are taken as strings and forwarded unchanged, and callbacks run on the executor
     * thread.
     */
    public static void getDispatchDayDetail(final String scanday, final String queryType, final String cPage, final String pSize, final ApiResult<GetDispatchDayDetailRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                    String nonce = String.valueOf(NONCE_RANDOM.nextInt());

                    // Field order is part of the signed text. pSize is added before cPage even
                    // though the method takes cPage first, so reordering these calls changes the
                    // signature the server must reproduce.
                    RequestBody requestFormBody = new FormBody.Builder()
                            .addEncoded(URLEncoder.encode("sitename", "UTF-8"), URLEncoder.encode(DeliveryUserCenter.getInstance().getCompanyName(), "UTF-8"))
                            .addEncoded(URLEncoder.encode("username", "UTF-8"), URLEncoder.encode(DeliveryUserCenter.getInstance().getUserRealName(), "UTF-8"))
                            .addEncoded(URLEncoder.encode("scanday", "UTF-8"), URLEncoder.encode(scanday, "UTF-8"))
                            .addEncoded(URLEncoder.encode("queryType", "UTF-8"), URLEncoder.encode(queryType, "UTF-8"))
                            .addEncoded(URLEncoder.encode("pSize", "UTF-8"), URLEncoder.encode(pSize, "UTF-8"))
                            .addEncoded(URLEncoder.encode("cPage", "UTF-8"), URLEncoder.encode(cPage, "UTF-8"))
                            .addEncoded(URLEncoder.encode("fromSource", "UTF-8"), URLEncoder.encode("milavan", "UTF-8"))
                            .build();

                    Buffer buffer = new Buffer();
                    requestFormBody.writeTo(buffer);
                    // The signature is built from this serialised string, so any change to the
                    // fields above changes the signature with it.
                    String params = buffer.readByteString().string(Charset.forName("UTF-8"));

                    String signature = params + timestamp + nonce + Constant.getGatewayAppSecret();
                    signature = Md5.MD5Encode(signature, "utf8");

                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder()
                            .url(Constant.getGatewayHost() + "/pj-report/dispatchDayDetail")
                            .post(requestFormBody)
                            .addHeader("appid", Constant.getGatewayAppId())
                            .addHeader("timestamp", timestamp)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("nonce", nonce)
                            .addHeader("signature", signature)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        GetDispatchDayDetailRO getDispatchDayDetailRO = JSON.parseObject(respData, GetDispatchDayDetailRO.class);
                        Log.d(TAG, "get dispatchDayDetail resp == " + respData);
                        if (result != null) {
                            // Executor-thread callback carrying the parsed page exactly as
                            // fastjson returned it.
                            result.onSuccess(getDispatchDayDetailRO);
                        }
                    } else {
                        response.close();
                        if (result != null) {
                            result.onError("101", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onError("102", "未知异常");
                    }
                }
            }
        });
    }


    /**
     * Shortcut over query with data type "INTERCEPT". When given, syncResult is called first on
     * the worker thread, and result then fires on the main thread.
     */
    public static void getInterceptWaybills(ApiResult<InterceptWaybillsRO> result, ApiResult<InterceptWaybillsRO> syncResult) {
        query("INTERCEPT", InterceptWaybillsRO.class, result, syncResult);
    }

    /**
     * GET against the tracking host with appKey, appSecret and format=json as query parameters; no
     * timestamp, nonce or signature headers are sent. The reply is parsed as TrackDetailRO and
     * judged by its StatusCode, with outcomes posted to the main handler.
     */
    public static void getStatistics(ApiResult<Object> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Tracking credentials travel in the URL itself rather than in headers, unlike
                    // the gateway, app-system and scan calls.
                    params.put("appKey", Constant.getTrackAppId());
                    params.put("appSecret", Constant.getTrackAppSecret());
                    params.put("format", "json");
                    String url = Constant.getTrackHost() + "xxx";
                    String requestUrl = UrlUtil.getRequestUrl(url, params);
                    Request request = new Request.Builder().url(requestUrl).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "get statistics resp == " + respData);
                        final TrackDetailRO trackDetailRO = JSON.parseObject(respData, TrackDetailRO.class);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (trackDetailRO != null) {
                                    // A StatusCode of "OK" in any letter case means success;
                                    // otherwise the server's code and message go to onError.
                                    if ("OK".equalsIgnoreCase(trackDetailRO.StatusCode)) {
                                        if (result != null) {
                                            result.onSuccess(trackDetailRO);
                                        }
                                    } else {
                                        if (result != null) {
                                            result.onError(trackDetailRO.StatusCode, trackDetailRO.getStatusMessage());
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        response.close();
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    // Local code "101": unsuccessful HTTP status or no body.
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the scan history of one waybill on the tracking host, authenticated only by the
     * appKey and appSecret query parameters. Success needs StatusCode equal to "OK" ignoring case.
     * Outcomes are posted to the main handler, with "101" for an HTTP failure and "102" for any
     * exception.
     */
    public static void getTrackDetail(final String waybillNo, final ApiResult<TrackDetailRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("appKey", Constant.getTrackAppId());
                    params.put("appSecret", Constant.getTrackAppSecret());
                    params.put("billCode", waybillNo);
                    params.put("format", "json");
                    String url = Constant.getTrackHost() + "/api/Track/GetScans";
                    String requestUrl = UrlUtil.getRequestUrl(url, params);
                    Request request = new Request.Builder().url(requestUrl).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "get waybill detail resp == " + respData);
                        // Parsed on the worker thread; the final local is captured by the posted
                        // Runnable so the main thread sees the finished object.
                        final TrackDetailRO trackDetailRO = JSON.parseObject(respData, TrackDetailRO.class);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (trackDetailRO != null) {
                                    if ("OK".equalsIgnoreCase(trackDetailRO.StatusCode)) {
                                        if(result != null) {
                                            result.onSuccess(trackDetailRO);
                                        }
                                    } else {
                                        if(result != null) {
                                            result.onError(trackDetailRO.StatusCode, trackDetailRO.getStatusMessage());
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The unread body is closed before the "101" report is posted.
                        response.close();
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                result.onError("102", null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same tracking-host pattern as getTrackDetail, but it calls GetBillOrder and parses into
     * GetWaybillOrderRO. The same "OK", "101" and "102" rules apply, and every callback runs on
     * the main thread.
     */
    public static void getWayBillOrder(final String waybillNo, final ApiResult<GetWaybillOrderRO> result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("appKey", Constant.getTrackAppId());
                    params.put("appSecret", Constant.getTrackAppSecret());
                    params.put("billCode", waybillNo);
                    params.put("format", "json");
                    String url = Constant.getTrackHost() + "/api/Track/GetBillOrder";
                    String requestUrl = UrlUtil.getRequestUrl(url, params);
                    Request request = new Request.Builder().url(requestUrl).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respDate = response.body().string();
                        Log.d(TAG, "get waybill detail resp == " + respDate);
                        final GetWaybillOrderRO getWaybillListRO = JSON.parseObject(respDate, GetWaybillOrderRO.class);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getWaybillListRO != null) {
                                    // Success again means StatusCode "OK" ignoring case; other
                                    // codes go to onError with the server message.
                                    if ("OK".equalsIgnoreCase(getWaybillListRO.StatusCode)) {
                                        if(result != null) {
                                            result.onSuccess(getWaybillListRO);
                                        }
                                    } else {
                                        if(result != null) {
                                            result.onError(getWaybillListRO.StatusCode, getWaybillListRO.getStatusMessage());
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        response.close();
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                result.onError("102", null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The signature and request are built outside the try block, so only failures from executing
     * the call or reading its reply are turned into a "102" callback. Success requires respCode "000".
     */
    public static void login(final String companyCode, final String employeeCode, final String pdaPassword, final ApiResult<LoginRO> result) {
        // All of the work runs on the executor; only the final outcome is posted to the main
        // handler.
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // App-system signing uses the secret, then the timestamp, then the nonce. The JSON
                // body is left out of the hash, so changing the body fields does not affect the
                // signature.
                String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                String nonce = String.valueOf(NONCE_RANDOM.nextInt());
                String signature = Constant.getAppsysAppSecret() + timestamp + nonce;
                signature = Md5.MD5Encode(signature, "utf8");

                // RequestBody.create adds a UTF-8 charset when the media type names none, so the
                // JSON goes out as UTF-8.
                MediaType mediaType = MediaType.parse("application/json");
                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                // The login fields are sent in the JSON body together with device description
                // fields.
                JSONObject params = new JSONObject();
                params.put("companyCode", companyCode);
                params.put("employeeCode", employeeCode);
                params.put("pdaPassword", pdaPassword);
                params.put("deviceType", "mobile");
                params.put("deviceCode", "xxxx-xxxx-xxxx-xxxx");
                // Build.DEVICE is the platform's device name string, reported as deviceName.
                params.put("deviceName", Build.DEVICE);

                RequestBody requestParams = RequestBody.create(mediaType, params.toJSONString());
                // No Content-Type header is added here; OkHttp derives it from the body's media
                // type.
                Request request = new Request.Builder()
                        .url(Constant.getAppsysHost() + "/face-sxz/login")
                        .post(requestParams)
                        .addHeader("appId", Constant.getAppsysAppId())
                        .addHeader("timestamp", timestamp)
                        .addHeader("nonce", nonce)
                        .addHeader("signature", signature)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "login resp == " + respData);
                        final LoginRO loginRO = JSON.parseObject(respData, LoginRO.class);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (loginRO != null) {
                                    // App-system replies use respCode "000" for success; any other
                                    // code reaches onError along with the server's resMessage.
                                    if ("000".equals(loginRO.respCode)) {
                                        if(result != null) {
                                            result.onSuccess(loginRO);
                                        }
                                    } else {
                                        if(result != null) {
                                            result.onError(loginRO.respCode, loginRO.resMessage);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The unconsumed body is closed before local code "101" is reported on the
                        // main thread.
                        response.close();
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(result != null) {
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network and parse exceptions become local code "102" on the main thread.
                    e.printStackTrace();
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(result != null) {
                                result.onError("102", null);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String mockDeliveryList() {
        return    "{\"respCode\":\"000\",\"resMessage\":null,\"data\":[{\"expCabinetType\":null,\"orderId\":null,\"waybillNo\":\"118210750004\",\n"+
                "     \"goodsTypeCode\":null,\"weight\":null,\"senderName\":null,\"senderAddress\":null,\"senderMobile\":null,\"senderProv\":null,\n"+
                "     \"senderCity\":null,\"senderArea\":null,\"senderTown\":null,\"receiverName\":\"张**\",\"receiverAddress\":\"示例镇示例路1号示例学校名字：示例人转\",\n"+
                "     \"receiverMobile\":\"131****0000\",\"receiverProv\":null,\"receiverCity\":null,\"receiverArea\":null,\"receiverTown\":null,\"payMode\":null,\n"+
                "     \"remark\":null,\"postWay\":null,\"realPrice\":null,\"isPayForGoods\":null,\"storePrice\":null,\"payForGoodsPrice\":null,\"scanTime\":\"2019-03-15 00:13:37\",\n"+
                "     \"typeName\":null,\"rewardPrice\":null,\"paymentStatus\":null,\"userId\":null,\"scanType\":\"710\",\"orderSource\":null,\"estimatePrice\":null,\n"+
                "     \"sendGuideType\":null,\"slotPosition\":null,\"successFlag\":null,\"recieverSignoff\":null,\"storeName\":null,\"storeAddress\":null,\"storePhone\":null,\n"+
                "     \"senderProvCode\":null,\"senderCityCode\":null,\"senderAreaCode\":null,\"senderTownCode\":null,\"receiverPostcode\":null,\n"+
                "     \"receiverPhone\":null,\"receiverProvCode\":null,\"receiverCityCode\":null,\"receiverAreaCode\":null,\"receiverTownCode\":null,\"customerNo\":null,\n"+
                "     \"latestDeliveryTime\":null},{\"expCabinetType\":null,\"orderId\":null,\"waybillNo\":\"3395346149770\",\n"+
                "     \"goodsTypeCode\":null,\"weight\":null,\"senderName\":null,\"senderAddress\":null,\"senderMobile\":null,\"senderProv\":null,\n"+
                "     \"senderCity\":null,\"senderArea\":null,\"senderTown\":null,\"receiverName\":\"张**\",\"receiverAddress\":\"示例镇示例路1号示例学校名字：示例人转\",\n"+
                "     \"receiverMobile\":\"13100000000\",\"receiverProv\":null,\"receiverCity\":null,\"receiverArea\":null,\"receiverTown\":null,\"payMode\":null,\n"+
                "     \"remark\":null,\"postWay\":null,\"realPrice\":null,\"isPayForGoods\":null,\"storePrice\":null,\"payForGoodsPrice\":null,\"scanTime\":\"2019-03-15 01:33:57\",\n"+
                "     \"typeName\":null,\"rewardPrice\":null,\"paymentStatus\":null,\"userId\":null,\"scanType\":\"710\",\"orderSource\":null,\"estimatePrice\":null,\n"+
                "     \"sendGuideType\":null,\"slotPosition\":null,\"successFlag\":null,\"recieverSignoff\":null,\"storeName\":null,\"storeAddress\":null,\"storePhone\":null,\n"+
                "     \"senderProvCode\":null,\"senderCityCode\":null,\"senderAreaCode\":null,\"senderTownCode\":null,\"receiverPostcode\":null,\n"+
                "     \"receiverPhone\":null,\"receiverProvCode\":null,\"receiverCityCode\":null,\"receiverAreaCode\":null,\"receiverTownCode\":null,\"customerNo\":null,\n"+
                "     \"latestDeliveryTime\":null},{\"expCabinetType\":null,\"orderId\":null,\"waybillNo\":\"3395346149770\",\n"+
                "     \"goodsTypeCode\":null,\"weight\":null,\"senderName\":null,\"senderAddress\":null,\"senderMobile\":null,\"senderProv\":null,\n"+
                "     \"senderCity\":null,\"senderArea\":null,\"senderTown\":null,\"receiverName\":\"张**\",\"receiverAddress\":\"示例镇示例路1号示例学校名字：示例人转\",\n"+
                "     \"receiverMobile\":\"131****0000\",\"receiverProv\":null,\"receiverCity\":null,\"receiverArea\":null,\"receiverTown\":null,\"payMode\":null,\n"+
                "     \"remark\":null,\"postWay\":null,\"realPrice\":null,\"isPayForGoods\":null,\"storePrice\":null,\"payForGoodsPrice\":null,\"scanTime\":\"2019-03-15 00:14:37\",\n"+
                "     \"typeName\":null,\"rewardPrice\":null,\"paymentStatus\":null,\"userId\":null,\"scanType\":\"710\",\"orderSource\":null,\"estimatePrice\":null,\n"+
                "     \"sendGuideType\":null,\"slotPosition\":null,\"successFlag\":null,\"recieverSignoff\":null,\"storeName\":null,\"storeAddress\":null,\"storePhone\":null,\n"+
                "     \"senderProvCode\":null,\"senderCityCode\":null,\"senderAreaCode\":null,\"senderTownCode\":null,\"receiverPostcode\":null,\n"+
                "     \"receiverPhone\":null,\"receiverProvCode\":null,\"receiverCityCode\":null,\"receiverAreaCode\":null,\"receiverTownCode\":null,\"customerNo\":null,\n"+
                "     \"latestDeliveryTime\":null}]}";
    }

    /**
     * Downloads basic data of one dataType from the scan host as a signed JSON POST, and parses
     * the reply into the caller's BaseRO subclass clz. Two callbacks are fed. syncResult runs
     * first, synchronously on the worker thread, and result then receives the same outcome on the
     * main thread, so syncResult has finished before result is even queued.
     */
    public static <T extends BaseRO> void query(final String dataType,  final Class<T> clz,  final ApiResult<T> result, final ApiResult<T> syncResult) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                String nonce = String.valueOf(NONCE_RANDOM.nextInt());
                // Scan-host signing has the same shape as app-system signing: secret, timestamp,
                // nonce, with the body left out.
                String signature = Constant.getScanAppSecret() + timestamp + nonce;
                signature = Md5.MD5Encode(signature, "utf8");

                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                MediaType mediaType = MediaType.parse("application/json");
                JSONObject params = new JSONObject();
                // Request fields: the PDA code from Constant, the company code from
                // DeliveryUserCenter, the requested dataType, and versionNo fixed at "0".
                params.put("pdaCode", Constant.getPdaCode());
                params.put("orgCode", DeliveryUserCenter.getInstance().getCompanyCode());
                params.put("dataType", dataType);
                params.put("versionNo", "0");

                RequestBody requestParams = RequestBody.create(mediaType, params.toJSONString());
                Request request = new Request.Builder()
                        .url(Constant.getScanHost() + "/receive/basic/dataDownload")
                        .post(requestParams)
                        .addHeader("appId", Constant.getScanAppId())
                        .addHeader("timestamp", timestamp)
                        .addHeader("nonce", nonce)
                        .addHeader("signature", signature)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "query resp == " + respData);
                        // fastjson maps the reply into clz. Because T extends BaseRO, respCode and
                        // resMessage can be read whatever the concrete subtype is.
                        final T respRO = JSON.parseObject(respData, clz);
                        // syncResult is skipped when it is null or when the parse yields null.
                        // With "000" it receives the object; otherwise it receives the server's
                        // code and message.
                        if (syncResult != null && respRO != null) {
                            if ("000".equals(respRO.respCode)) {
                                syncResult.onSuccess(respRO);
                            } else {
                                syncResult.onError(respRO.respCode, respRO.resMessage);
                            }
                        }
                        // The post happens only after syncResult returns, so anything syncResult
                        // did is already complete when result fires.
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (respRO != null) {
                                    // 接口状态码
                                    if ("000".equals(respRO.respCode)) {
                                        if(result != null) {
                                            result.onSuccess(respRO);
                                        }
                                    } else {
                                        if(result != null) {
                                            result.onError(respRO.respCode, respRO.resMessage);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        response.close();
                        // On an HTTP failure syncResult hears "101" at once on the worker thread,
                        // and result hears it later on the main thread.
                        if (syncResult != null) {
                            syncResult.onError("101", null);
                        }
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions are reported to result as local code "102" through the main
                    // handler.
                    e.printStackTrace();
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                result.onError("102", null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same wrapper as delivery and sign, passing 2 as the first argument of MAPI.scan. The Data
     * reply is converted, and errors are forwarded exactly as received.
     */
    public static void reportIssue(List<Waybill> waybillList, ApiResult<ScanOperateRO> result) {
        MAPI.scan(2, waybillList, new ApiResult<ScanReceiveMessageResponse.Data>() {
            @Override
            public void onSuccess(ScanReceiveMessageResponse.Data data) {
                if (result != null) {
                    result.onSuccess(convertScanReceiveData(data));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (result != null) {
                    result.onError(errorCode, errorMessage);
                }
            }
        });
    }

    private static void scanOperate(final Map<String, Object> params, final ApiResult<ScanOperateRO> result) {

        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                String nonce = String.valueOf(NONCE_RANDOM.nextInt());
                String signature = Constant.getScanAppSecret() + timestamp + nonce;
                signature = Md5.MD5Encode(signature, "utf8");

                MediaType mediaType = MediaType.parse("application/json");
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("pdaCode", Constant.getPdaCode());
                jsonParams.put("opTerminal", UTDevice.getUtdid(DeliveryIniter.getContext()));
                jsonParams.put("clientProgramRole", "0");
                jsonParams.put("deviceType", "PDA");
                jsonParams.put("orgCode", DeliveryUserCenter.getInstance().getCompanyCode());
                jsonParams.put("userCode", DeliveryUserCenter.getInstance().getUserCode());
                if (params != null) {
                    jsonParams.putAll(params);
                }

                RequestBody requestParams = RequestBody.create(mediaType, jsonParams.toJSONString().replace("\\", ""));
                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                Request request = new Request.Builder()
                        .url(Constant.getScanHost() + "/receive/scan/message")
                        .post(requestParams)
                        .addHeader("appId", Constant.getScanAppId())
                        .addHeader("timestamp", timestamp)
                        .addHeader("nonce", nonce)
                        .addHeader("signature", signature)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "scan operate resp == " + respData);
                        final ScanOperateRO respRO = JSON.parseObject(respData, ScanOperateRO.class);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (respRO != null) {
                                    // 接口状态码
                                    if ("000".equals(respRO.respCode)) {
                                        if(result != null) {
                                            result.onSuccess(respRO);
                                        }
                                    } else {
                                        if(result != null) {
                                            result.onError(respRO.respCode, respRO.resMessage);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        response.close();
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    result.onError("101", null);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                result.onError("102", null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Passes 1 as the first argument of MAPI.scan and is otherwise identical to delivery,
     * including the conversion and the pass-through of errors.
     */
    public static void sign(List<Waybill> waybillList, ApiResult<ScanOperateRO> result) {
        MAPI.scan(1, waybillList, new ApiResult<ScanReceiveMessageResponse.Data>() {
            @Override
            public void onSuccess(ScanReceiveMessageResponse.Data data) {
                if (result != null) {
                    result.onSuccess(convertScanReceiveData(data));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (result != null) {
                    result.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Uploads one image file to the gateway as a multipart form, with a "thumbnail" part set to
     * "true". The signature covers only the file part's content, not the whole multipart body. The
     * reply is logged and the response is closed.
     */
    public static void uploadImage(final File file, final ApiResult result) {
        DeliveryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String timestamp = String.valueOf(TimeUtil.getServerTimeStamp());
                    String nonce = String.valueOf(NONCE_RANDOM.nextInt());

                    // No query parameters are given to UrlUtil here, so the URL carries only the
                    // gateway host and upload path it is given.
                    Map<String, String> params = new HashMap<String, String>();
                    String url = Constant.getGatewayHost() + "/upload/picture";
                    String requestUrl = UrlUtil.getRequestUrl(url, params);

                    // 用于签名
                    RequestBody fileBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file);
                    // The same fileBody instance is both signed and attached. A file-backed OkHttp
                    // body reopens the file each time it is written, so the file is read once for
                    // signing and again when sent.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), fileBody)
                            .addFormDataPart("thumbnail", "true")
                            .build();

                    Buffer buffer = new Buffer();
                    // Writing fileBody into the buffer reads the whole file into memory, so memory
                    // use grows with the image size.
                    fileBody.writeTo(buffer);
                    // The file bytes are decoded as UTF-8 before hashing, so the signed text is
                    // that decoded string rather than the raw bytes.
                    String fileContent = buffer.readByteString().string(Charset.forName("UTF-8"));

                    // Gateway order again: content, then timestamp, then nonce, then secret.
                    String signature = fileContent + timestamp + nonce + Constant.getGatewayAppSecret();
                    signature = Md5.MD5Encode(signature, "utf8");

                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .post(requestBody)
                            .addHeader("appid", Constant.getGatewayAppId())
                            .addHeader("timestamp", timestamp)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("nonce", nonce)
                            .addHeader("signature", signature)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        String respData = response.body().string();
                        Log.d(TAG, "upload image resp == " + respData);
                    }
                    // Closing here releases the connection on both branches. When string() has
                    // already consumed and closed the body, this has no further effect.
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
