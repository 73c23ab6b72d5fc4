/*
 * Part of the local back-end stand-in (see CourierServer): the gateway methods of the courier's
 * profile and templates. Over the TOP REST gateway: sending a template SMS to orders
 * (milavan.yima.sms.send), SMS verification codes (milavan.yima.common.code.send / verify). Over
 * MTOP: decrypting the encrypted mobiles the back end hands out (milavan.guoguo.im.mobile.decrypt,
 * the IM seed's users) and the face-auth status (milavan.yima.user.faceauth.status: the account's
 * faceVerificationStatus, -1 where it has none), and the courier's quick phrases
 * (milavan.im.phrase.add / delete).
 */
package com.milavan.stub.server.profile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.stub.server.CourierServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileEndpoint {

    private static final long CODE_LIFETIME = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Codes sent: courier account id to {code, expires, mobile}; a verify names only the code. */
    private static final Map<String, String[]> sCodes = new HashMap<>();
    /** SMS sent: one {user, templateId, templateName, orderIdList, content} per send. */
    private static final List<JSONObject> sSent = new ArrayList<>();
    /** Quick phrases: {usualId, content, source, user}. */
    private static final List<JSONObject> sPhrases = new ArrayList<>();
    private static long sNextPhraseId = 1;

    public static synchronized void reset() {
        sCodes.clear();
        sSent.clear();
        sPhrases.clear();
        sNextPhraseId = 1;
    }

    /** The quick phrases the server keeps for the courier account id. */
    public static synchronized List<String> phrases(String user) {
        List<String> texts = new ArrayList<>();
        for (JSONObject phrase : sPhrases) {
            if (user.equals(phrase.getString("user"))) {
                texts.add(phrase.getString("content"));
            }
        }
        return texts;
    }

    /** The code last sent to mobile (what the courier reads on the phone), or null. */
    public static synchronized String sentCode(String mobile) {
        for (String[] code : sCodes.values()) {
            if (code[2].equals(mobile)) {
                return code[0];
            }
        }
        return null;
    }

    public static synchronized List<JSONObject> sentSms() {
        return new ArrayList<>(sSent);
    }

    /** A REST gateway reply for method, or null for a method not served here. */
    public static synchronized JSONObject rest(String method, JSONObject body) {
        if (!method.equals("milavan.yima.sms.send") && !method.startsWith("milavan.yima.common.code.")) {
            return null;
        }
        JSONObject account = CourierServer.account(body.getString("session"));
        if (account == null) {
            return error("27", "登录已过期，请重新登录");
        }
        String mobile = body.getString("mobile");
        switch (method) {
            case "milavan.yima.sms.send":
                JSONObject paras = JSON.parseObject(body.getString("paras"));
                JSONArray orders = paras == null ? null : paras.getJSONArray("orderIdList");
                if (orders == null || orders.isEmpty() || paras.getString("templateId") == null) {
                    return error("isv.missing-parameter", "缺少订单或模板");
                }
                sSent.add(new JSONObject().fluentPut("user", account.getString("id")).fluentPut("templateId", paras.getString("templateId"))
                        .fluentPut("templateName", paras.getString("templateName")).fluentPut("orderIdList", orders)
                        .fluentPut("content", paras.getJSONObject("content")));
                return reply(method, new JSONObject().fluentPut("result", true).fluentPut("count", orders.size()));
            case "milavan.yima.common.code.send":
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return error("MOBILE_INVALID", "手机号码格式不正确");
                }
                String code = String.format("%04d", RANDOM.nextInt(10000));
                sCodes.put(account.getString("id"), new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME), mobile});
                return reply(method, new JSONObject().fluentPut("result", true));
            case "milavan.yima.common.code.verify":
                String[] sent = sCodes.get(account.getString("id"));
                if (sent == null || System.currentTimeMillis() > Long.parseLong(sent[1])) {
                    return error("CODE_EXPIRED", "验证码已失效，请重新获取");
                }
                if (!sent[0].equals(body.getString("codes"))) {
                    return error("CODE_ERROR", "验证码错误");
                }
                sCodes.remove(account.getString("id"));
                return reply(method, new JSONObject().fluentPut("result", true));
            default:
                return error("22", "Invalid method: " + method);
        }
    }

    /** The MTOP ret text for api (data into reply), or null for an api not served here. */
    public static synchronized String mtop(String api, JSONObject account, JSONObject data, JSONObject reply) {
        if (!"milavan.guoguo.im.mobile.decrypt".equals(api) && !"milavan.yima.user.faceauth.status".equals(api)
                && !api.startsWith("milavan.im.phrase.")) {
            return null;
        }
        if (account == null) {
            return "FAIL_SYS_SESSION_EXPIRED::登录已过期，请重新登录";
        }
        if ("milavan.im.phrase.add".equals(api)) {
            String content = data == null ? null : data.getString("content");
            if (content == null || content.trim().isEmpty() || content.codePointCount(0, content.length()) > 30) {
                return "FAIL_BIZ_PHRASE_INVALID::常用语需为1到30个字";
            }
            JSONObject phrase = new JSONObject().fluentPut("usualId", sNextPhraseId++).fluentPut("content", content)
                    .fluentPut("source", data.getString("source"));
            sPhrases.add(new JSONObject(new HashMap<String, Object>(phrase)).fluentPut("user", account.getString("id")));
            reply.put("data", phrase);
            return "SUCCESS::调用成功";
        }
        if ("milavan.im.phrase.delete".equals(api)) {
            long id = data == null ? -1 : data.getLongValue("usualId");
            boolean removed = sPhrases.removeIf(p -> p.getLongValue("usualId") == id && account.getString("id").equals(p.getString("user")));
            reply.put("data", removed);
            return "SUCCESS::调用成功";
        }
        if ("milavan.yima.user.faceauth.status".equals(api)) {
            Integer status = account.getInteger("faceVerificationStatus");
            reply.put("data", new JSONObject().fluentPut("status", status == null ? -1 : status));
            return "SUCCESS::调用成功";
        }
        String mobiles = data == null ? null : data.getString("mobiles");
        if (mobiles == null || mobiles.isEmpty()) {
            return "FAIL_BIZ_PARAM_ERROR::缺少手机号";
        }
        JSONArray users = seedUsers();
        JSONArray list = new JSONArray();
        for (String encrypted : mobiles.split(",")) {
            String plain = null;
            for (Object o : users) {
                JSONObject user = (JSONObject) o;
                if (encrypted.equals(user.getString("encryptedMobile"))) {
                    plain = user.getString("mobile");
                }
            }
            list.add(new JSONObject().fluentPut("mobile", encrypted).fluentPut("decrypt_mobile", plain));
        }
        reply.put("data", new JSONObject().fluentPut("decrypt_mobile_list", list));
        return "SUCCESS::调用成功";
    }

    private static JSONArray seedUsers() {
        try (InputStream in = ProfileEndpoint.class.getResourceAsStream("/im-server-data.json")) {
            byte[] bytes = new byte[in.available()];
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)).getJSONArray("users");
        } catch (IOException | RuntimeException e) {
            return new JSONArray();
        }
    }

    private static JSONObject reply(String method, JSONObject data) {
        return new JSONObject().fluentPut(method.replace('.', '_') + "_response", data);
    }

    private static JSONObject error(String code, String msg) {
        return new JSONObject().fluentPut("error_response", new JSONObject().fluentPut("code", code).fluentPut("msg", msg));
    }
}
