package com.milavan.wireless.sdk.tracker.node;

/**
 * A custom event.
 */
public class NodeEvent extends Node {

    public NodeEvent(String id) {
        super(id);
    }
}
