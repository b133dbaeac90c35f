/*
 * Stand-in for the realtime database's exception (DatabaseException), which is not served here.
 */
package com.google.firebase.database;

/**
 * Thrown when a value can't be turned into a database node.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
