package com.milavan.sdk.msg.template.rpc.send;

/**
 * The gateway's answer to milavan.yima.delivery.msg.asmtemplate: the assembled texts, one per
 * requested recipient.
 */
public class AmsTemplateResponse {
    private String[] list;

    public String[] getList() {
        return list;
    }

    public void setList(String[] list) {
        this.list = list;
    }
}
