/*
 * Stand-in for the realtime database's immutable sorted map (ImmutableSortedMap and its Builder),
 * which is not served here.
 */
package a.g.c.m.r;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A map that can't be changed, its entries in the order of its comparator.
 */
public final class d_2<K, V> {

    private final SortedMap<K, V> map;

    private d_2(SortedMap<K, V> map) {
        this.map = Collections.unmodifiableSortedMap(map);
    }

    /**
     * The entries in key order, as a view that can't be changed.
     */
    public SortedMap<K, V> a() {
        return map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d_2 && map.equals(((d_2<?, ?>) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Builds a d_2.
     */
    public static final class a_2 {

        private a_2() {
        }

        /**
         * A d_2 of the entries of values, ordered by comparator.
         */
        public static <K, V> d_2<K, V> a(Map<K, V> values, Comparator<? super K> comparator) {
            SortedMap<K, V> sorted = new TreeMap<>(comparator);
            sorted.putAll(values);
            return new d_2<>(sorted);
        }
    }
}
