/*
 * Stand-in for the realtime database's double leaf (DoubleNode), which is not served here.
 */
package a.g.c.m.v;

/**
 * A leaf holding a Double.
 */
public final class f_2 extends k<Double> {

    public f_2(Double value, n priority) {
        super(value, priority);
    }

    @Override
    public n a(n priority) {
        return new f_2(value, priority);
    }
}
