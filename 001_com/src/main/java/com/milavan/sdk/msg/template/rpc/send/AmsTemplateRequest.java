/*
 * Describes the server call that assembles message template content. It sends the template id and
 * a JSON array param built from mail numbers and a mobile number, and simplify starts as true.
 */
package com.milavan.sdk.msg.template.rpc.send;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.user.api.ApiBaseParam;

import java.util.List;

public class AmsTemplateRequest extends ApiBaseParam<AmsTemplateResponse> {

    private long template_id;
    private String param;
    private boolean simplify = true;

    public AmsTemplateRequest(long template_id, List<String> mailNoList, String mobile) {
        this.template_id = template_id;
        JSONArray jsonArray = new JSONArray();
        // With a list, each mail number becomes its own object carrying the same mobile, so
        // ["A","B"] with mobile m gives two objects, mailno A and mailno B, both with mobile m. An
        // empty list gives "[]".
        if (mailNoList != null) {
            for (int i = 0; i < mailNoList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mailno", mailNoList.get(i));
                jsonObject.put("mobile", mobile);
                jsonArray.add(jsonObject);
            }
        } else if (!TextUtils.isEmpty(mobile)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonArray.add(jsonObject);
        }
        param = jsonArray.toJSONString();
    }

    public String getParam() {
        return param;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String methodName() {
        return "milavan.yima.delivery.msg.asmtemplate";
    }
}
