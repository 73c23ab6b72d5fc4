package com.milavan.wireless.sdk.tracker.node;

/**
 * A click on a control (its id) of a page.
 */
public class NodeClick extends Node {

    public NodeClick(String id) {
        super(id);
    }
}
