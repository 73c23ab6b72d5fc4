package com.milavan.sdk.common.weex.model;

/**
 * An answer handed to a Weex page through WeexManager.getResponseMap.
 */
public class CNWXResponse<T> {
    public boolean success;
    public T data;
    public String error;
    public String errorCode;
    public Object errorInfo;
    public String message;
    public String code;
}
