/*
 * Stand-in for the OSS SDK's upload result (see OSSClient).
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    public final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }
}
