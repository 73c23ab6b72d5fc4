package com.milavan.wireless.sdk.tracker.node;

/**
 * A debug event: never kept in the node chain.
 */
public class NodeDebug extends Node {

    public NodeDebug(String id) {
        super(id);
    }
}
