/*
 * Stand-in for the realtime database's child key (ChildKey), which is not served here.
 */
package com.google.firebase.database.snapshot;

/**
 * The key of a child. Keys that read as an int ("0", "12", "-3") come first, in the order of
 * their numbers, so that a list's children keep its order; the other keys follow in string order.
 */
public final class ChildKey implements Comparable<ChildKey> {

    private final String key;
    /** The key's number, or null when it does not read as an int. */
    private final Integer number;

    private ChildKey(String key) {
        this.key = key;
        this.number = toInt(key);
    }

    public static ChildKey fromString(String key) {
        return new ChildKey(key);
    }

    /**
     * Only a decimal int written without leading zeros or "+" reads as a number, so that each
     * number has one key.
     */
    private static Integer toInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? Integer.valueOf((int) value) : null;
    }

    @Override
    public int compareTo(ChildKey other) {
        if (number != null && other.number != null) {
            return number.compareTo(other.number);
        }
        if (number != null || other.number != null) {
            return number != null ? -1 : 1;
        }
        // Unlike the real ChildKey, "[MIN_NAME]" and "[MAX_NAME]" are ordinary strings here rather
        // than sorting before and after every other key.
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChildKey && key.equals(((ChildKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * The key as written.
     */
    @Override
    public String toString() {
        return key;
    }
}
