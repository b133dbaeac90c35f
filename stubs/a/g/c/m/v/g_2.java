/*
 * Stand-in for the realtime database's empty node (EmptyNode), which is not served here.
 */
package a.g.c.m.v;

/**
 * The empty node: no value, no children and no priority.
 */
public final class g_2 implements n {

    /**
     * The one empty node.
     */
    public static final g_2 g = new g_2();

    private g_2() {
    }

    /**
     * Itself: the empty node is also the empty priority.
     */
    @Override
    public n a() {
        return this;
    }

    /**
     * Itself: the empty node takes no priority.
     */
    @Override
    public n a(n priority) {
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
    public boolean b() {
        return false;
    }
}
