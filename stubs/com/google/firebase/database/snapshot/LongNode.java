/*
 * Stand-in for the realtime database's long leaf (LongNode), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * A leaf holding a Long.
 */
public final class LongNode extends LeafNode<Long> {

    public LongNode(Long value, Node priority) {
        super(value, priority);
    }

    @Override
    public Node updatePriority(Node priority) {
        return new LongNode(value, priority);
    }
}
