/*
 * Stand-in for the realtime database's path (Path), which is not served here.
 */
package a.g.c.m.t;

/**
 * A path of child keys, written "/a/b". Empty segments are dropped, so "a//b/" is "/a/b", and
 * the root is "/".
 */
public final class j {

    private final String path;

    public j(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                sb.append('/').append(segment);
            }
        }
        this.path = sb.length() == 0 ? "/" : sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof j && path.equals(((j) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
