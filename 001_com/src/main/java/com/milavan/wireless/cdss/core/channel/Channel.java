package com.milavan.wireless.cdss.core.channel;

/**
 * A way to the CDSS server. type names the request ("init", "sequence", "data", "upload",
 * "upward", "uninit"); topics are the ones the request is about.
 */
public interface Channel {
    void sendData(String json, String type, String... topics);
}
