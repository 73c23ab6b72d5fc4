package com.milavan.wireless.im.channel;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The engine's link to the IM server: one JSON request, one JSON answer
 * {success, data, errorCode, errorMsg}. Calls block; the services run them off the main thread
 * where they can (one made on the main thread runs on a thread of its own).
 */
public class ImClient {

    private final String mHost;

    public ImClient(String host) {
        mHost = host;
    }

    /**
     * Calls the server's path with the body; returns the answer's data, or throws ImException with
     * the server's code and message (or "NETWORK_ERROR" when the server can't be reached).
     */
    public Object call(final String path, final JSONObject body) throws ImException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return request(path, body);
        }
        // The platform refuses the network on the main thread: the request runs on a thread of its
        // own while this one waits for it.
        FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws ImException {
                return request(path, body);
            }
        });
        new Thread(task, "im-call").start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof ImException) {
                throw (ImException) e.getCause();
            }
            throw new ImException("NETWORK_ERROR", String.valueOf(e.getCause()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ImException("NETWORK_ERROR", "interrupted");
        }
    }

    private Object request(String path, JSONObject body) throws ImException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mHost + path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject reply = in == null ? null : JSON.parseObject(read(in));
            if (reply == null) {
                throw new ImException("HTTP_" + status, "empty answer");
            }
            if (!reply.getBooleanValue("success")) {
                throw new ImException(reply.getString("errorCode"), reply.getString("errorMsg"));
            }
            return reply.get("data");
        } catch (IOException e) {
            throw new ImException("NETWORK_ERROR", String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String getHost() {
        return mHost;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
