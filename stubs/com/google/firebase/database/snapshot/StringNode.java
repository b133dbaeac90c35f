/*
 * Stand-in for the realtime database's string leaf (StringNode), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * A leaf holding a String.
 */
public final class StringNode extends LeafNode<String> {

    public StringNode(String value, Node priority) {
        super(value, priority);
    }

    @Override
    public Node updatePriority(Node priority) {
        return new StringNode(value, priority);
    }
}
