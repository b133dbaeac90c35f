/*
 * Stand-in for the realtime database's set of writes (CompoundWrite), which is not served here.
 */
package a.g.c.m.t;

import a.g.c.m.v.n;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes, each a node at a path, in the order their paths were first written. A set can't be
 * changed: b gives a new one.
 */
public final class b_2 implements Iterable<Map.Entry<j, n>> {

    /**
     * The set with no writes.
     */
    public static final b_2 d = new b_2(new LinkedHashMap<j, n>());

    private final Map<j, n> writes;

    private b_2(Map<j, n> writes) {
        this.writes = writes;
    }

    /**
     * A new set with node written at path, in place of an earlier write at that same path.
     */
    public b_2 b(j path, n node) {
        Map<j, n> added = new LinkedHashMap<>(writes);
        added.put(path, node);
        return new b_2(added);
    }

    @Override
    public Iterator<Map.Entry<j, n>> iterator() {
        return Collections.unmodifiableMap(writes).entrySet().iterator();
    }
}
