/*
 * Stand-in for the realtime database's clock (DefaultClock), which is not served here.
 */
package a.g.c.m.t.u0;

/**
 * The clock that server timestamps are read from.
 */
public class a_2 {

    /**
     * The current time in milliseconds since the epoch.
     */
    public long a() {
        return System.currentTimeMillis();
    }
}
