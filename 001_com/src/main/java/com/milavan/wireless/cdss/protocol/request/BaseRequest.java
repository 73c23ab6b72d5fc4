package com.milavan.wireless.cdss.protocol.request;

/**
 * Fields every request to the CDSS server carries.
 */
public class BaseRequest {
    public String type;
    public String user;
    public String group;
    public String appVersion;
    public boolean needLogin;
}
