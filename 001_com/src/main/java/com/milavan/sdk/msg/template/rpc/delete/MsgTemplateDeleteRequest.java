/*
 * Describes the server call that deletes one message template by its id and answers with a
 * Boolean. TopMsgTemplateDeleteRPC removes the local copy only when that answer is true.
 */
package com.milavan.sdk.msg.template.rpc.delete;

import com.milavan.sdk.user.api.ApiBaseParam;

public class MsgTemplateDeleteRequest  extends ApiBaseParam<Boolean> {

    private long template_id;

    public MsgTemplateDeleteRequest(long templateId) {
        this.template_id = templateId;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    @Override
    public String methodName() {
        return "milavan.yima.delivery.msg.deltemplate";
    }
}
