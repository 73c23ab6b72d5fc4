package com.milavan.wireless.cdss.protocol.response;

/**
 * The server's answer to one uploaded row.
 */
public class UpwardRequestResponseDataRow {
    public String localId;
    public String uuid;
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
}
