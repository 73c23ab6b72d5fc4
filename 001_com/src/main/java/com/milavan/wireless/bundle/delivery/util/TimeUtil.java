package com.milavan.wireless.bundle.delivery.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.api.Constant;
import com.milavan.wireless.bundle.delivery.helper.DeliveryExecutor;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server clock: device time plus the offset measured by the last requestServerTime. Until a
 * request succeeds the offset is 0, so device time is used.
 */
public class TimeUtil {

    private static final String TAG = "TimeUtil";

    private static volatile long sOffset = 0;

    /**
     * Server time in milliseconds.
     */
    public static long getServerTimeStamp() {
        return System.currentTimeMillis() + sOffset;
    }

    public static Date getServerDate() {
        return new Date(getServerTimeStamp());
    }

    /**
     * Fetches the server time and keeps its offset to the device clock; with sync true it runs on
     * the calling thread (not the main thread), otherwise on the delivery executor.
     */
    public static void requestServerTime(boolean sync) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder().url(Constant.getGatewayHost() + "/api/time").build();
                    long start = System.currentTimeMillis();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = JSON.parseObject(response.body().string());
                        long end = System.currentTimeMillis();
                        // The server read its clock about halfway through the round trip.
                        sOffset = json.getLongValue("serverTime") - (start + end) / 2;
                    }
                    response.close();
                } catch (Exception e) {
                    Log.w(TAG, "requestServerTime failed: " + e);
                }
            }
        };
        if (sync) {
            task.run();
        } else {
            DeliveryExecutor.execute(task);
        }
    }
}
