/*
 * Stand-in for the realtime database's holder of the node being resolved, which is not served
 * here.
 */
package a.g.c.m.t;

import a.g.c.m.v.n;

/**
 * Holds the node that LyricsUtils.resolveNodeValue builds while z visits its children.
 */
public final class a0 {

    /**
     * The node so far: the one given, then each copy with a resolved child put in.
     */
    public n a_5;

    public a0(n node) {
        a_5 = node;
    }
}
