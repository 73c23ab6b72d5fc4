package com.milavan.sdk.user.entity;

/**
 * What the Alipay authorisation gave back: its status and the auth code.
 */
public class AlipayAuthResult {
    public String resultStatus;
    public String authCode;
}
