/*
 * Stand-in for the realtime database's string leaf (StringNode), which is not served here.
 */
package a.g.c.m.v;

/**
 * A leaf holding a String.
 */
public final class r extends k<String> {

    public r(String value, n priority) {
        super(value, priority);
    }

    @Override
    public n a(n priority) {
        return new r(value, priority);
    }
}
