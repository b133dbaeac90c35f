/*
 * Stand-in for the realtime database's set of writes (CompoundWrite), which is not served here.
 */
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.Node;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes, each a node at a path, in the order their paths were first written. A set can't be
 * changed: addWrite gives a new one.
 */
public final class CompoundWrite implements Iterable<Map.Entry<Path, Node>> {

    private static final CompoundWrite EMPTY = new CompoundWrite(new LinkedHashMap<Path, Node>());

    private final Map<Path, Node> writes;

    private CompoundWrite(Map<Path, Node> writes) {
        this.writes = writes;
    }

    /**
     * A new set with node written at path, in place of an earlier write at that same path.
     */
    public CompoundWrite addWrite(Path path, Node node) {
        Map<Path, Node> added = new LinkedHashMap<>(writes);
        // Nested paths stay separate entries here, whereas the real CompoundWrite merges a write
        // into an ancestor's node and drops the writes below a new one.
        added.put(path, node);
        return new CompoundWrite(added);
    }

    /**
     * The set with no writes.
     */
    public static CompoundWrite emptyWrite() {
        return EMPTY;
    }

    @Override
    public Iterator<Map.Entry<Path, Node>> iterator() {
        return Collections.unmodifiableMap(writes).entrySet().iterator();
    }
}
