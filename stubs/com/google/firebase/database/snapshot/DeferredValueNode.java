/*
 * Stand-in for the realtime database's server-value leaf (DeferredValueNode), which is not
 * served here.
 */
package com.google.firebase.database.snapshot;

import java.util.Map;

/**
 * A leaf holding a server-value placeholder, a map such as {".sv": "timestamp"}.
 */
public final class DeferredValueNode extends LeafNode<Map<?, ?>> {

    public DeferredValueNode(Map<?, ?> value, Node priority) {
        super(value, priority);
    }

    @Override
    public Node updatePriority(Node priority) {
        return new DeferredValueNode(value, priority);
    }
}
