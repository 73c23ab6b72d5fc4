/*
 * Local stand-in for the courier back end (appsys, gateway, scan and track services) and for the
 * MTOP gateway that the delivery bundle talks to. The real services are a vendor's servers and
 * can't be reached or had here. One JDK HttpServer on 127.0.0.1 answers every path (they do not
 * collide); the state lives in CourierState, seeded from courier-server-data.json on the classpath.
 */
package com.milavan.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class CourierServer {

    private static HttpServer sServer;
    private static CourierState sState;

    /**
     * Usage: CourierServer port. Runs until the process ends.
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("courier stand-in server on 127.0.0.1:" + args[0]);
    }

    /**
     * Starts the server with fresh state from the seed file; a running one is stopped first.
     */
    public static synchronized void start(int port) throws IOException {
        stop();
        sState = CourierState.load();
        com.milavan.stub.server.cdss.CdssSyncServer.reset();
        com.milavan.stub.server.im.ImServer.reset();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", CourierServer::handle);
        com.milavan.stub.server.top.TopRestEndpoint.reset();
        com.milavan.stub.server.profile.ProfileEndpoint.reset();
        sServer.createContext("/oss/", com.milavan.stub.server.top.TopRestEndpoint::handleOss);
        sServer.start();
    }

    public static synchronized JSONObject account(String token) { return sState == null ? null : sState.accountOf(token); }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Object reply;
        int status = 200;
        try {
            synchronized (CourierState.class) {
                reply = route(path, exchange, query, body);
            }
            if (reply == null) {
                status = 404;
                reply = new JSONObject().fluentPut("error", "not found");
            }
        } catch (RuntimeException e) {
            // A request missing its parameters.
            status = 500;
            reply = new JSONObject().fluentPut("error", String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(String path, HttpExchange ex, Map<String, String> query, String body) {
        String ts = ex.getRequestHeaders().getFirst("timestamp");
        String nonce = ex.getRequestHeaders().getFirst("nonce");
        String appId = ex.getRequestHeaders().getFirst("appId");
        String secret = sState.secret(appId);
        if (path.startsWith("/cdss/")) {
            return com.milavan.stub.server.cdss.CdssSyncServer.handle(path, query, body);
        }
        if (path.startsWith("/im/")) {
            return com.milavan.stub.server.im.ImServer.handle(path, body, ex.getLocalAddress().getPort());
        }
        if (path.startsWith("/gw/")) {
            // MTOP: /gw/{api}/{version}/
            String api = path.split("/")[2];
            return sState.mtop(api, ex.getRequestHeaders().getFirst("x-sid"), JSON.parseObject(body));
        }
        switch (path) {
            case "/router/rest":
                return com.milavan.stub.server.top.TopRestEndpoint.rest(JSON.parseObject(body));
            case "/api/time":
                return new JSONObject().fluentPut("serverTime", System.currentTimeMillis());
            case "/face-sxz/order/getDeliveryList":
                if (!signed(secret, secret + ts + nonce, ex)) {
                    return CourierState.baseReply("401", "签名错误");
                }
                return sState.deliveryList(ex.getRequestHeaders().getFirst("tokenId"), query.get("companyName"),
                        query.get("empCode"), query.get("scanType"), query.get("date"));
            case "/dsdf/Api/Bill/GetByBillCodes":
                if (!signed(secret, "BillCode=" + query.get("BillCode") + ts + nonce + secret, ex)) {
                    return CourierState.statusReply("SIGN_ERROR", "签名错误");
                }
                return sState.billCodes(query.get("BillCode"));
            case "/api/Track/GetScans":
            case "/api/Track/GetBillOrder":
                String key = query.get("appKey");
                if (sState.secret(key) == null || !sState.secret(key).equals(query.get("appSecret"))) {
                    return CourierState.statusReply("AUTH_ERROR", "appKey或appSecret错误");
                }
                return path.endsWith("GetScans") ? sState.scans(query.get("billCode")) : sState.billOrder(query.get("billCode"));
            case "/pj-report/dispatchByDay":
            case "/pj-report/dispatchBySixMonth":
            case "/pj-report/dispatchDayDetail":
                if (!signed(secret, body + ts + nonce + secret, ex)) {
                    return new JSONObject().fluentPut("status", "401").fluentPut("msg", "签名错误");
                }
                return sState.report(path.substring("/pj-report/".length()), parse(body));
            case "/receive/basic/dataDownload":
                if (!signed(secret, secret + ts + nonce, ex)) {
                    return CourierState.baseReply("401", "签名错误");
                }
                return sState.download(JSON.parseObject(body));
            default:
                return null;
        }
    }

    /**
     * True when the app is known and the signature header is the md5 of the given text.
     */
    private static boolean signed(String secret, String text, HttpExchange ex) {
        return secret != null && md5(text).equals(ex.getRequestHeaders().getFirst("signature"));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Decodes a query string or form body.
     */
    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
