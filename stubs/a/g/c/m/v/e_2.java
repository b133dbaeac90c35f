/*
 * Stand-in for the realtime database's server-value leaf (DeferredValueNode), which is not
 * served here.
 */
package a.g.c.m.v;

import java.util.Map;

/**
 * A leaf holding a server-value placeholder, a map such as {".sv": "timestamp"}.
 */
public final class e_2 extends k<Map<?, ?>> {

    public e_2(Map<?, ?> value, n priority) {
        super(value, priority);
    }

    @Override
    public n a(n priority) {
        return new e_2(value, priority);
    }
}
