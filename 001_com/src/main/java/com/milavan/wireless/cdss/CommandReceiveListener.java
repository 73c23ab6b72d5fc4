package com.milavan.wireless.cdss;

/**
 * Told when the server orders a topic's local data cleared.
 */
public interface CommandReceiveListener {
    boolean onClearDataCommand(String topic);
}
