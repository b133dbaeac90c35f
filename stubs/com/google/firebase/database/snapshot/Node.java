/*
 * Stand-in for the realtime database's node (Node), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * A database value with its priority: a leaf, a node with children (ChildrenNode), or the empty
 * node (EmptyNode.Empty()).
 */
public interface Node {

    /**
     * The priority: a leaf, or EmptyNode.Empty() when there is none.
     */
    Node getPriority();

    /**
     * The same node with priority in place of its own.
     */
    Node updatePriority(Node priority);

    boolean isEmpty();

    /**
     * The plain value: the leaf's value, a map of child keys to child values, or null.
     */
    Object getValue();

    /**
     * Whether this is a leaf holding one value.
     */
    boolean isLeafNode();
}
