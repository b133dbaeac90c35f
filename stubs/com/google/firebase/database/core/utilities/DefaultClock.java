/*
 * Stand-in for the realtime database's clock (DefaultClock), which is not served here.
 */
package com.google.firebase.database.core.utilities;

/**
 * The clock that server timestamps are read from.
 */
public class DefaultClock {

    /**
     * The current time in milliseconds since the epoch.
     */
    public long millis() {
        return System.currentTimeMillis();
    }
}
