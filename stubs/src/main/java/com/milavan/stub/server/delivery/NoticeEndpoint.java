/*
 * Stand-in for the host back end's receiver-contact services (full receiver phone numbers and
 * the SMS / cloud-call notices to receivers), reached through the MTOP gateway stand-in
 * (CourierState.mtop). Answers come from the stand-in's waybills; every sent notice is kept on
 * its waybill under "notices", so a restart of the server forgets them.
 */
package com.milavan.stub.server.delivery;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class NoticeEndpoint {

    public static final String API_QUERY_PHONE = "mtop.courier.delivery.phone.query";
    public static final String API_NOTIFY = "mtop.courier.delivery.notify";

    /**
     * Answers api for the courier account (null when the session is not valid) and puts the
     * reply's data into reply; returns the MTOP ret text, or null for an api not served here.
     */
    public static String mtop(String api, JSONObject account, JSONObject data, Map<String, JSONObject> waybills,
                              JSONObject reply) {
        if (!API_QUERY_PHONE.equals(api) && !API_NOTIFY.equals(api)) {
            return null;
        }
        if (account == null) {
            return "FAIL_SYS_SESSION_EXPIRED::登录已过期，请重新登录";
        }
        JSONArray nos = data == null ? null : data.getJSONArray("waybillNos");
        if (nos == null) {
            return "FAIL_BIZ_PARAM_ERROR::缺少运单号";
        }
        if (API_QUERY_PHONE.equals(api)) {
            JSONArray phones = new JSONArray();
            for (Object no : nos) {
                JSONObject waybill = waybills.get(String.valueOf(no));
                if (waybill != null) {
                    phones.add(new JSONObject().fluentPut("waybillNo", no).fluentPut("mobile", waybill.getString("recPhone")));
                }
            }
            reply.put("data", new JSONObject().fluentPut("phones", phones));
            return "SUCCESS::调用成功";
        }
        boolean call = "yunhu".equals(data.getString("channel"));
        JSONArray sent = new JSONArray();
        JSONArray failed = new JSONArray();
        for (Object no : nos) {
            JSONObject waybill = waybills.get(String.valueOf(no));
            if (waybill == null) {
                failed.add(new JSONObject().fluentPut("waybillNo", no).fluentPut("reason", "运单号不存在"));
                continue;
            }
            String content = "【" + account.getString("companyName") + "】您的快件" + no + "正在派送，派件员"
                    + account.getString("realName") + "，电话" + account.getString("mobilePhone");
            JSONObject notice = new JSONObject().fluentPut("waybillNo", no).fluentPut("channel", call ? "yunhu" : "sms")
                    .fluentPut("to", waybill.getString("recPhone")).fluentPut("content", content)
                    .fluentPut("time", System.currentTimeMillis());
            JSONArray notices = waybill.getJSONArray("notices");
            if (notices == null) {
                waybill.put("notices", notices = new JSONArray());
            }
            notices.add(notice);
            sent.add(notice);
        }
        reply.put("data", new JSONObject().fluentPut("sent", sent).fluentPut("failed", failed));
        return "SUCCESS::调用成功";
    }
}
