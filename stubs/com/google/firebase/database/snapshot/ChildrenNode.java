/*
 * Stand-in for the realtime database's node with children (ChildrenNode), which is not served
 * here.
 */
package com.google.firebase.database.snapshot;

import com.google.firebase.database.collection.ImmutableSortedMap;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A node with children, kept in key order, and a priority. Two are equal when their children and
 * priorities are equal.
 */
public final class ChildrenNode implements Node {

    /**
     * The order of child keys (see ChildKey).
     */
    public static final Comparator<ChildKey> NAME_ONLY_COMPARATOR = new Comparator<ChildKey>() {
        @Override
        public int compare(ChildKey first, ChildKey second) {
            return first.compareTo(second);
        }
    };

    /**
     * Visited with each child of a ChildrenNode.
     */
    public interface ChildVisitor {

        void visitChild(ChildKey key, Node child);
    }

    private final ImmutableSortedMap<ChildKey, Node> children;
    private final Node priority;

    public ChildrenNode(ImmutableSortedMap<ChildKey, Node> children, Node priority) {
        this.children = children;
        this.priority = priority;
    }

    @Override
    public Node getPriority() {
        return priority;
    }

    @Override
    public Node updatePriority(Node priority) {
        return new ChildrenNode(children, priority);
    }

    @Override
    public boolean isEmpty() {
        return children.asSortedMap().isEmpty();
    }

    /**
     * A map of each child's key to that child's value.
     */
    @Override
    public Object getValue() {
        // Always gives a HashMap, even with no children, where the library's ChildrenNode gives
        // null for an empty node and a List when the child keys look like array indices.
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<ChildKey, Node> entry : children.asSortedMap().entrySet()) {
            values.put(entry.getKey().toString(), entry.getValue().getValue());
        }
        return values;
    }

    @Override
    public boolean isLeafNode() {
        return false;
    }

    /**
     * Visits each child in key order. With includePriority, a priority that isn't empty is
     * visited too, as the child ".priority" in its place in that order.
     */
    public void forEachChild(ChildVisitor visitor, boolean includePriority) {
        SortedMap<ChildKey, Node> visited = children.asSortedMap();
        if (includePriority && !priority.isEmpty()) {
            visited = new TreeMap<>(visited);
            visited.put(ChildKey.fromString(".priority"), priority);
        }
        for (Map.Entry<ChildKey, Node> entry : visited.entrySet()) {
            visitor.visitChild(entry.getKey(), entry.getValue());
        }
    }

    /**
     * This node with child at key in place of the child there. An empty child removes the key,
     * and a node left with no children is EmptyNode.Empty().
     */
    public Node updateImmediateChild(ChildKey key, Node child) {
        // A ".priority" key is stored here as an ordinary child, unlike the library, which treats
        // that key as a priority update.
        Map<ChildKey, Node> updated = new HashMap<>(children.asSortedMap());
        if (child.isEmpty()) {
            updated.remove(key);
        } else {
            updated.put(key, child);
        }
        return updated.isEmpty() ? EmptyNode.Empty()
                : new ChildrenNode(ImmutableSortedMap.Builder.fromMap(updated, NAME_ONLY_COMPARATOR), priority);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChildrenNode)) {
            return false;
        }
        ChildrenNode other = (ChildrenNode) o;
        return children.equals(other.children) && priority.equals(other.priority);
    }

    @Override
    public int hashCode() {
        return 31 * children.hashCode() + priority.hashCode();
    }
}
