/*
 * Part of the back-end stand-in (see CourierServer): the courier SMS template services behind the
 * TOP gateway (reached through CourierState.mtop). The templates are the courier's rows of the
 * CDSS topic "delivery_msg_template" kept by CdssSyncServer, so a delete here also reaches the
 * app's synced table as a push.
 */
package com.milavan.stub.server.cdss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TemplateEndpoint {

    public static final String API_DELETE = "milavan.yima.delivery.msg.deltemplate";
    public static final String API_ASSEMBLE = "milavan.yima.delivery.msg.asmtemplate";
    static final String TOPIC = "delivery_msg_template";

    /**
     * Answers api for the courier account (null when the session is not valid) and puts the
     * reply's data into reply; returns the MTOP ret text, or null for an api not served here.
     */
    public static String mtop(String api, JSONObject account, JSONObject data, JSONObject reply) {
        if (!API_DELETE.equals(api) && !API_ASSEMBLE.equals(api)) {
            return null;
        }
        if (account == null) {
            return "FAIL_SYS_SESSION_EXPIRED::登录已过期，请重新登录";
        }
        String user = account.getString("id");
        String templateId = data == null ? null : data.getString("template_id");
        if (templateId == null) {
            return "FAIL_BIZ_PARAM_ERROR::缺少模板编号";
        }
        if (API_DELETE.equals(api)) {
            int n = CdssSyncServer.get().deleteWhere(user, TOPIC, "templateId", templateId);
            reply.put("data", n > 0);
            return "SUCCESS::调用成功";
        }
        String content = null;
        for (JSONObject row : CdssSyncServer.get().rows(user, TOPIC)) {
            JSONObject t = JSON.parseObject(row.getString("data"));
            if (templateId.equals(t.getString("templateId"))) {
                content = t.getString("content");
            }
        }
        if (content == null) {
            return "FAIL_BIZ_TEMPLATE_NOT_FOUND::模板不存在";
        }
        JSONArray params = JSON.parseArray(data.getString("param") == null ? "[]" : data.getString("param"));
        JSONArray list = new JSONArray();
        for (Object o : params) {
            String mailNo = ((JSONObject) o).getString("mailno");
            list.add(mailNo == null ? content : content.replace("{mailNo}", mailNo));
        }
        if (params.isEmpty()) {
            list.add(content);
        }
        reply.put("data", new JSONObject().fluentPut("list", list));
        return "SUCCESS::调用成功";
    }
}
