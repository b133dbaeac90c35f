/*
 * Stand-in for the realtime database's visitor that resolves server values in each child, which
 * is not served here.
 */
package a.g.c.m.t;

import a.g.c.m.v.c_2;
import a.g.c.m.v.n;

import app.lyrics.util.LyricsUtils;

import java.util.Map;

/**
 * Resolves each child that it visits with LyricsUtils.resolveNodeValue and, where the child
 * changed, puts the new child into the holder's node.
 */
public final class z implements c_2.a {

    private final Map<String, Object> map;
    private final a0 holder;

    public z(Map<String, Object> map, a0 holder) {
        this.map = map;
        this.holder = holder;
    }

    @Override
    public void a(a.g.c.m.v.b_2 key, n child) {
        n resolved = LyricsUtils.resolveNodeValue(child, map);
        if (resolved != child) {
            // The holder's node stays a c_2 until its last child is removed, after which no child
            // is visited.
            holder.a_5 = ((c_2) holder.a_5).a(key, resolved);
        }
    }
}
