/*
 * Returns the text with only double quotes doubled; single quotes pass through unchanged, and null
 * text throws NullPointerException.
 */
package app.music.util;

/**
 *  Escapes text for a double-quoted SQL string.
 */

public class QuoteEscaper {

    /**
     * Doubles each double quote, e.g. a "b" becomes a ""b"".
     */
    public static String escape(String text) {
        return text.replace("\"", "\"\"");
    }
}
