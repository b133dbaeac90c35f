/*
 * Stand-in for the realtime database's holder of the node being resolved (SnapshotHolder), which
 * is not served here.
 */
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.Node;

/**
 * Holds the node that LyricsUtils.resolveNodeValue builds while DeferredValueVisitor visits its
 * children.
 */
public final class SnapshotHolder {

    /**
     * The node so far: the one given, then each copy with a resolved child put in.
     */
    Node rootNode;

    public SnapshotHolder(Node node) {
        rootNode = node;
    }

    public Node getRootNode() {
        return rootNode;
    }
}
