/*
 * Stand-in for the realtime database's immutable sorted map (ImmutableSortedMap and its Builder),
 * which is not served here.
 */
package com.google.firebase.database.collection;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A map that can't be changed, its entries in the order of its comparator.
 */
public final class ImmutableSortedMap<K, V> {

    private final SortedMap<K, V> map;

    private ImmutableSortedMap(SortedMap<K, V> map) {
        this.map = Collections.unmodifiableSortedMap(map);
    }

    /**
     * The entries in key order, as a view that can't be changed.
     */
    public SortedMap<K, V> asSortedMap() {
        return map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableSortedMap && map.equals(((ImmutableSortedMap<?, ?>) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Builds an ImmutableSortedMap.
     */
    public static final class Builder {

        private Builder() {
        }

        /**
         * An ImmutableSortedMap of the entries of values, ordered by comparator.
         */
        public static <K, V> ImmutableSortedMap<K, V> fromMap(Map<K, V> values, Comparator<? super K> comparator) {
            SortedMap<K, V> sorted = new TreeMap<>(comparator);
            sorted.putAll(values);
            return new ImmutableSortedMap<>(sorted);
        }
    }
}
