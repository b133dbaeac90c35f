/*
 * Stand-in for the realtime database's visitor that resolves server values in each child, which
 * is not served here.
 */
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.ChildrenNode;
import com.google.firebase.database.snapshot.Node;

import app.lyrics.util.LyricsUtils;

import java.util.Map;

/**
 * Resolves each child that it visits with LyricsUtils.resolveNodeValue and, where the child
 * changed, puts the new child into the holder's node.
 */
public final class DeferredValueVisitor implements ChildrenNode.ChildVisitor {

    private final Map<String, Object> map;
    private final SnapshotHolder holder;

    public DeferredValueVisitor(Map<String, Object> map, SnapshotHolder holder) {
        this.map = map;
        this.holder = holder;
    }

    @Override
    public void visitChild(ChildKey key, Node child) {
        Node resolved = LyricsUtils.resolveNodeValue(child, map);
        if (resolved != child) {
            // The holder's node stays a ChildrenNode until its last child is removed, after which
            // no child is visited.
            holder.rootNode = ((ChildrenNode) holder.rootNode).updateImmediateChild(key, resolved);
        }
    }
}
