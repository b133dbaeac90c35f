/*
 * Stand-in for the realtime database's empty node (EmptyNode), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * The empty node: no value, no children and no priority.
 */
public final class EmptyNode implements Node {

    private static final EmptyNode EMPTY = new EmptyNode();

    private EmptyNode() {
    }

    /**
     * The one empty node.
     */
    public static EmptyNode Empty() {
        return EMPTY;
    }

    /**
     * Itself: the empty node is also the empty priority.
     */
    @Override
    public Node getPriority() {
        return this;
    }

    /**
     * Itself: the empty node takes no priority.
     */
    @Override
    public Node updatePriority(Node priority) {
        return this;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean isLeafNode() {
        return false;
    }
}
