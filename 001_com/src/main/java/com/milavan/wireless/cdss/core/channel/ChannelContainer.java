package com.milavan.wireless.cdss.core.channel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.R;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.DownwardSync;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The channel to the CDSS server (its address is the cdss_server_host setting): requests go up as
 * HTTP posts, and the server's pushes are taken by polling it (every half second) while a user
 * is bound. Answers and pushes are handled one at a time, in the order they arrive, on the channel's
 * own thread.
 */
public class ChannelContainer {
    private static final String TAG = "Channel";
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cdss-channel");
        t.setDaemon(true);
        return t;
    });
    private static final HttpChannel sChannel = new HttpChannel();
    private static final long POLL_MS = 500;
    private static volatile Thread sPushThread;

    public static Channel getChannel(String json) {
        return sChannel;
    }

    static String host() {
        return CDSSContext.appContext.getString(R.string.cdss_server_host);
    }

    /**
     * Runs task on the channel's thread, after what is queued there.
     */
    public static void post(Runnable task) {
        sWorker.execute(task);
    }

    /**
     * Starts (or restarts) taking the server's pushes for the bound user.
     */
    public static synchronized void startPush() {
        Thread thread = new Thread(ChannelContainer::pushLoop, "cdss-push");
        thread.setDaemon(true);
        sPushThread = thread;
        thread.start();
    }

    public static synchronized void stopPush() {
        sPushThread = null;
    }

    private static void pushLoop() {
        while (sPushThread == Thread.currentThread()) {
            String user = CDSSContext.getBindUser();
            if (TextUtils.isEmpty(user)) {
                return;
            }
            try {
                String reply = http("GET", host() + "/cdss/push?user=" + URLEncoder.encode(user, "UTF-8"), null, 30_000);
                if (sPushThread != Thread.currentThread() || !user.equals(CDSSContext.getBindUser())) {
                    return;
                }
                JSONArray messages = JSON.parseObject(reply).getJSONArray("messages");
                if (messages != null) {
                    for (Object message : messages) {
                        post(() -> DownwardSync.onMessage((JSONObject) message, null));
                    }
                }
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                CDSSLogger.w(TAG, "push poll failed: {}", e.toString());
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    static String http(String method, String url, String body, int readTimeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        if (code >= 400) {
            throw new java.io.IOException("HTTP " + code + " " + buf.toString("UTF-8"));
        }
        return buf.toString("UTF-8");
    }

    static class HttpChannel implements Channel {
        @Override
        public void sendData(final String json, final String type, final String... topics) {
            post(() -> {
                JSONObject request = JSON.parseObject(json);
                try {
                    String reply = http("POST", host() + "/cdss/" + type, json, 15_000);
                    DownwardSync.onMessage(JSON.parseObject(reply), request);
                } catch (Exception e) {
                    CDSSLogger.w(TAG, "send {} failed: {}", type, e.toString());
                    DownwardSync.onSendFail(request, topics, e.toString());
                }
            });
        }
    }
}
