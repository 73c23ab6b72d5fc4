/*
 * Part of the local back-end stand-in (see CourierServer): the TOP REST gateway (POST /router/rest, JSON with
 * "method") and the object storage behind the log upload (PUT/GET /oss/<bucket>/<key>). The gateway issues
 * short-lived STS credentials; the storage takes only uploads signed with credentials it issued and keeps the
 * bytes.
 */
package com.milavan.stub.server.top;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TopRestEndpoint {

    private static final long STS_LIFETIME = 15 * 60 * 1000L;

    /** STS credentials issued: access key id to {secret, token, expires}. */
    private static final Map<String, String[]> sCredentials = new HashMap<>();
    /** Stored objects by "/bucket/key". */
    private static final Map<String, byte[]> sObjects = new HashMap<>();

    public static synchronized void reset() {
        sCredentials.clear();
        sObjects.clear();
    }

    /**
     * Answers a gateway call: {"<method with _ for .>_response": {...}} or {"error_response": {code, msg}}.
     */
    public static synchronized Object rest(JSONObject body) {
        String method = body.getString("method");
        if ("milavan.yima.sdklog.getossstsinfo".equals(method)) {
            String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String secret = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            long expires = System.currentTimeMillis() + STS_LIFETIME;
            sCredentials.put(id, new String[]{secret, token, String.valueOf(expires)});
            return reply(method, new JSONObject().fluentPut("access_key_id", id).fluentPut("access_key_secret", secret)
                    .fluentPut("security_token", token).fluentPut("expiration", String.valueOf(expires)));
        }
        JSONObject profile = com.milavan.stub.server.profile.ProfileEndpoint.rest(method, body);
        if (profile != null) {
            return profile;
        }
        return new JSONObject().fluentPut("error_response",
                new JSONObject().fluentPut("code", "22").fluentPut("msg", "Invalid method: " + method));
    }

    private static JSONObject reply(String method, JSONObject data) {
        return new JSONObject().fluentPut(method.replace('.', '_') + "_response", data);
    }

    /**
     * The storage: a signed PUT stores the body, a GET gives it back.
     */
    public static void handleOss(HttpExchange exchange) throws IOException {
        String resource = exchange.getRequestURI().getPath().substring("/oss".length());
        int status;
        byte[] reply = new byte[0];
        synchronized (TopRestEndpoint.class) {
            if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] body = readAll(exchange.getRequestBody());
                if (authorised(exchange, resource)) {
                    sObjects.put(resource, body);
                    exchange.getResponseHeaders().set("ETag", Integer.toHexString(java.util.Arrays.hashCode(body)));
                    status = 200;
                } else {
                    status = 403;
                    reply = "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                byte[] stored = sObjects.get(resource);
                status = stored == null ? 404 : 200;
                reply = stored == null ? reply : stored;
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static boolean authorised(HttpExchange exchange, String resource) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) {
            return false;
        }
        String id = auth.substring(4, auth.indexOf(':'));
        String[] credential = sCredentials.get(id);
        if (credential == null || !credential[1].equals(token) || System.currentTimeMillis() > Long.parseLong(credential[2])) {
            return false;
        }
        String text = "PUT\n\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                + exchange.getRequestHeaders().getFirst("Date") + "\nx-oss-security-token:" + token + "\n" + resource;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credential[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return auth.substring(auth.indexOf(':') + 1).equals(expected);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
