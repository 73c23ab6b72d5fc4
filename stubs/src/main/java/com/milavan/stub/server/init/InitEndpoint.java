/*
 * Stand-in for the host back end's courier tool services reached through the MTOP/TOP gateway
 * stand-in (CourierState.mtop): the courier's SMS balance (a quota per courier, "smsQuota" in
 * init-server-data.json, less the SMS notices the courier has sent on the stand-in's waybills),
 * text-to-waybill reading (name, mobile and address parts read from the text; none read gives
 * a success without data), OCR result
 * reports and uploaded courier locations (kept in memory).
 */
package com.milavan.stub.server.init;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InitEndpoint {

    public static final String API_SMS_REMAIN = "milavan.courier.sms.remain.count.query";
    public static final String API_TEXT_OCR = "mtop.milavan.tms.wireless.facade.ocr.structByText";
    public static final String API_OCR_REPORT = "mtop.milavan.tms.wireless.facade.ocr.report";
    public static final String API_LOCATION_UPLOAD = "mtop.courier.location.upload";

    private static final String SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED::登录已过期，请重新登录";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern ADDRESS = Pattern.compile(
            "([^\\s,，]+?(?:省|自治区))?([^\\s,，]+?市)?([^\\s,，]+?[区县])?([^\\s,，]*)");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5]{2,4}");

    private static JSONObject sData;
    public static final List<JSONObject> REPORTS = new ArrayList<>();
    public static final List<JSONObject> LOCATIONS = new ArrayList<>();

    /**
     * Answers api for the account (null without a valid session), putting the reply's data into
     * reply; returns the MTOP ret text, or null for an api not served here.
     */
    public static synchronized String mtop(String api, JSONObject account, JSONObject data,
                                           Map<String, JSONObject> waybills, JSONObject reply) {
        switch (api) {
            case API_SMS_REMAIN:
                if (account == null) {
                    return SESSION_EXPIRED;
                }
                reply.put("data", new JSONObject().fluentPut("availableCounts", smsRemain(account, waybills)));
                return "SUCCESS::调用成功";
            case API_TEXT_OCR:
                String text = data == null ? null : data.getString("text");
                if (text == null || text.trim().isEmpty()) {
                    return "FAIL_BIZ_PARAM_ERROR::文本为空";
                }
                JSONObject waybill = readWaybill(text);
                // Text with no name, mobile or address reads as nothing.
                boolean read = waybill.containsKey("name") || waybill.containsKey("mobilePhone")
                        || waybill.containsKey("addressDetailVO");
                if (read) {
                    reply.put("data", new JSONObject().fluentPut("data", waybill));
                }
                return "SUCCESS::调用成功";
            case API_OCR_REPORT:
                REPORTS.add(data);
                reply.put("data", true);
                return "SUCCESS::调用成功";
            case API_LOCATION_UPLOAD:
                if (account == null) {
                    return SESSION_EXPIRED;
                }
                JSONArray locations = JSON.parseArray(data.getString("locations"));
                for (Object o : locations) {
                    LOCATIONS.add(((JSONObject) o).fluentPut("employeeCode", account.getString("employeeCode")));
                }
                reply.put("data", new JSONObject().fluentPut("count", locations.size()));
                return "SUCCESS::调用成功";
            default:
                return null;
        }
    }

    private static int smsRemain(JSONObject account, Map<String, JSONObject> waybills) {
        int quota = data().getJSONObject("smsQuota").getIntValue(account.getString("employeeCode"));
        String signature = "电话" + account.getString("mobilePhone");
        int sent = 0;
        for (JSONObject waybill : waybills.values()) {
            JSONArray notices = waybill.getJSONArray("notices");
            for (int i = 0; notices != null && i < notices.size(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                if ("sms".equals(notice.getString("channel")) && notice.getString("content").contains(signature)) {
                    sent++;
                }
            }
        }
        return Math.max(0, quota - sent);
    }

    static JSONObject readWaybill(String text) {
        JSONObject waybill = new JSONObject().fluentPut("uuid", UUID.randomUUID().toString()).fluentPut("originText", text);
        String rest = text;
        Matcher mobile = MOBILE.matcher(rest);
        if (mobile.find()) {
            waybill.put("mobilePhone", mobile.group());
            rest = rest.replace(mobile.group(), " ");
        }
        String address = null;
        for (String part : rest.split("[\\s,，;；]+")) {
            if (address == null && (part.contains("省") || part.contains("市") || part.matches(".*[区县].*"))) {
                address = part;
            } else if (!waybill.containsKey("name") && NAME.matcher(part).matches()) {
                waybill.put("name", part);
            }
        }
        if (address != null) {
            Matcher m = ADDRESS.matcher(address);
            if (m.matches()) {
                waybill.put("addressDetailVO", new JSONObject().fluentPut("prov", m.group(1)).fluentPut("city", m.group(2))
                        .fluentPut("district", m.group(3)).fluentPut("suggestAddr", m.group(4)));
            }
        }
        return waybill;
    }

    private static JSONObject data() {
        if (sData == null) {
            try (InputStream in = InitEndpoint.class.getClassLoader().getResourceAsStream("init-server-data.json")) {
                sData = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                throw new IllegalStateException("init-server-data.json", e);
            }
        }
        return sData;
    }
}
