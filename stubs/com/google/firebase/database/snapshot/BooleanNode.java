/*
 * Stand-in for the realtime database's boolean leaf (BooleanNode), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * A leaf holding a Boolean.
 */
public final class BooleanNode extends LeafNode<Boolean> {

    public BooleanNode(Boolean value, Node priority) {
        super(value, priority);
    }

    @Override
    public Node updatePriority(Node priority) {
        return new BooleanNode(value, priority);
    }
}
