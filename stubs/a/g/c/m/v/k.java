/*
 * Stand-in for the realtime database's leaf node (LeafNode), which is not served here.
 */
package a.g.c.m.v;

/**
 * A node that holds one value. Two leaves are equal when they are of one class and their values
 * and priorities are equal.
 */
public abstract class k<T> implements n {

    protected final T value;
    protected final n priority;

    protected k(T value, n priority) {
        this.value = value;
        this.priority = priority;
    }

    @Override
    public n a() {
        return priority;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        k<?> other = (k<?>) o;
        return value.equals(other.value) && priority.equals(other.priority);
    }

    @Override
    public int hashCode() {
        return 31 * value.hashCode() + priority.hashCode();
    }
}
