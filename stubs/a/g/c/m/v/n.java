/*
 * Stand-in for the realtime database's node (Node), which is not served here.
 */
package a.g.c.m.v;

/**
 * A database value with its priority: a leaf, a node with children (c_2), or the empty node
 * (g_2.g).
 */
public interface n {

    /**
     * The priority: a leaf, or g_2.g when there is none.
     */
    n a();

    /**
     * The same node with priority in place of its own.
     */
    n a(n priority);

    boolean isEmpty();

    /**
     * The plain value: the leaf's value, a map of child keys to child values, or null.
     */
    Object getValue();

    /**
     * Whether this is a leaf holding one value.
     */
    boolean b();
}
