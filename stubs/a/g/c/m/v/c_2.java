/*
 * Stand-in for the realtime database's node with children (ChildrenNode), which is not served
 * here.
 */
package a.g.c.m.v;

import a.g.c.m.r.d_2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A node with children, kept in key order, and a priority. Two are equal when their children and
 * priorities are equal.
 */
public final class c_2 implements n {

    /**
     * The order of child keys (see b_2).
     */
    public static final Comparator<b_2> f = new Comparator<b_2>() {
        @Override
        public int compare(b_2 first, b_2 second) {
            return first.compareTo(second);
        }
    };

    /**
     * Visited with each child of a c_2.
     */
    public interface a {

        void a(b_2 key, n child);
    }

    private final d_2<b_2, n> children;
    private final n priority;

    public c_2(d_2<b_2, n> children, n priority) {
        this.children = children;
        this.priority = priority;
    }

    @Override
    public n a() {
        return priority;
    }

    @Override
    public n a(n priority) {
        return new c_2(children, priority);
    }

    @Override
    public boolean isEmpty() {
        return children.a().isEmpty();
    }

    /**
     * A map of each child's key to that child's value.
     */
    @Override
    public Object getValue() {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<b_2, n> entry : children.a().entrySet()) {
            values.put(entry.getKey().toString(), entry.getValue().getValue());
        }
        return values;
    }

    @Override
    public boolean b() {
        return false;
    }

    /**
     * Visits each child in key order. With includePriority, a priority that isn't empty is
     * visited too, as the child ".priority" in its place in that order.
     */
    public void a(a visitor, boolean includePriority) {
        SortedMap<b_2, n> visited = children.a();
        if (includePriority && !priority.isEmpty()) {
            visited = new TreeMap<>(visited);
            visited.put(b_2.a(".priority"), priority);
        }
        for (Map.Entry<b_2, n> entry : visited.entrySet()) {
            visitor.a(entry.getKey(), entry.getValue());
        }
    }

    /**
     * This node with child at key in place of the child there. An empty child removes the key,
     * and a node left with no children is g_2.g.
     */
    public n a(b_2 key, n child) {
        Map<b_2, n> updated = new HashMap<>(children.a());
        if (child.isEmpty()) {
            updated.remove(key);
        } else {
            updated.put(key, child);
        }
        return updated.isEmpty() ? g_2.g : new c_2(d_2.a_2.a(updated, f), priority);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof c_2)) {
            return false;
        }
        c_2 other = (c_2) o;
        return children.equals(other.children) && priority.equals(other.priority);
    }

    @Override
    public int hashCode() {
        return 31 * children.hashCode() + priority.hashCode();
    }
}
