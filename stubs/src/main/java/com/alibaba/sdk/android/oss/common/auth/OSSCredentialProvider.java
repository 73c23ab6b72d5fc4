/*
 * Stand-in for the OSS SDK's credential source (see OSSClient).
 */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken();
}
