/*
 * Stand-in for the OSS SDK's STS credential source (see OSSClient).
 */
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    @Override
    public abstract OSSFederationToken getFederationToken();
}
