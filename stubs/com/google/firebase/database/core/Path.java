/*
 * Stand-in for the realtime database's path (Path), which is not served here.
 */
package com.google.firebase.database.core;

/**
 * A path of child keys, written "/a/b". Empty segments are dropped, so "a//b/" is "/a/b", and
 * the root is "/".
 */
public final class Path {

    private final String path;

    public Path(String path) {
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
        return o instanceof Path && path.equals(((Path) o).path);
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
