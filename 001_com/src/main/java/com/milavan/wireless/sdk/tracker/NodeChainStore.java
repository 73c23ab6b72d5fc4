package com.milavan.wireless.sdk.tracker;

import com.milavan.wireless.sdk.tracker.node.Node;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The chain of the last tracked nodes (the user's path through the app), oldest first; it keeps
 * the last 50.
 */
public class NodeChainStore {

    static final int MAX = 50;
    private static final LinkedList<Node> NODES = new LinkedList<>();

    public static synchronized void addNode(Node node) {
        NODES.add(node);
        if (NODES.size() > MAX) {
            NODES.removeFirst();
        }
    }

    public static synchronized List<Node> getNodes() {
        return new ArrayList<>(NODES);
    }
}
