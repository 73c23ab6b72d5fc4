/*
 * Stand-in for the OSS SDK's STS token (see OSSClient).
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;
    public final String expiration;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
