/*
 * Stand-in for the realtime database's double leaf (DoubleNode), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * A leaf holding a Double.
 */
public final class DoubleNode extends LeafNode<Double> {

    public DoubleNode(Double value, Node priority) {
        super(value, priority);
    }

    @Override
    public Node updatePriority(Node priority) {
        return new DoubleNode(value, priority);
    }
}
