/*
 * Stand-in for the realtime database's leaf node (LeafNode), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * A node that holds one value. Two leaves are equal when they are of one class and their values
 * and priorities are equal.
 */
public abstract class LeafNode<T> implements Node {

    protected final T value;
    protected final Node priority;

    protected LeafNode(T value, Node priority) {
        this.value = value;
        this.priority = priority;
    }

    @Override
    public Node getPriority() {
        return priority;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean isLeafNode() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        LeafNode<?> other = (LeafNode<?>) o;
        return value.equals(other.value) && priority.equals(other.priority);
    }

    @Override
    public int hashCode() {
        return 31 * value.hashCode() + priority.hashCode();
    }
}
