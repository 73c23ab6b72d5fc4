package com.milavan.wireless.sdk.tracker.node;

/**
 * A business event.
 */
public class NodeBiz extends Node {

    public NodeBiz(String id) {
        super(id);
    }
}
