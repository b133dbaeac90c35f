/*
 * Stand-in for the realtime database's exception (DatabaseException), which is not served here.
 */
package a.g.c.m;

/**
 * Thrown when a value can't be turned into a database node.
 */
public class d_2 extends RuntimeException {

    public d_2(String message) {
        super(message);
    }

    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
