/*
 * Stand-in for the realtime database's boolean leaf (BooleanNode), which is not served here.
 */
package a.g.c.m.v;

/**
 * A leaf holding a Boolean.
 */
public final class a_2 extends k<Boolean> {

    public a_2(Boolean value, n priority) {
        super(value, priority);
    }

    @Override
    public n a(n priority) {
        return new a_2(value, priority);
    }
}
