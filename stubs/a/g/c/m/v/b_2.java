/*
 * Stand-in for the realtime database's child key (ChildKey), which is not served here.
 */
package a.g.c.m.v;

/**
 * The key of a child. Keys that read as an int ("0", "12", "-3") come first, in the order of
 * their numbers, so that a list's children keep its order; the other keys follow in string order.
 */
public final class b_2 implements Comparable<b_2> {

    private final String key;
    /** The key's number, or null when it does not read as an int. */
    private final Integer number;

    private b_2(String key) {
        this.key = key;
        this.number = toInt(key);
    }

    public static b_2 a(String key) {
        return new b_2(key);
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
    public int compareTo(b_2 other) {
        if (number != null && other.number != null) {
            return number.compareTo(other.number);
        }
        if (number != null || other.number != null) {
            return number != null ? -1 : 1;
        }
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b_2 && key.equals(((b_2) o).key);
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
