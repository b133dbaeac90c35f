/*
 * Stand-in for the realtime database's long leaf (LongNode), which is not served here.
 */
package a.g.c.m.v;

/**
 * A leaf holding a Long.
 */
public final class l extends k<Long> {

    public l(Long value, n priority) {
        super(value, priority);
    }

    @Override
    public n a(n priority) {
        return new l(value, priority);
    }
}
