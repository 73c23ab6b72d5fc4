package com.milavan.sdk.common.template;

/**
 * Hears how sending a template to the selected orders ended.
 */
public interface SendMsgListener {
    void onSendMsgSuccess();

    void onSendMsgFailed();
}
