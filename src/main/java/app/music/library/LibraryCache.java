/*
 * Keeps one app-wide LibraryCache, created lazily on the first from call, whose songIds list
 * refresh replaces with whatever MusicLibrary returns.
 */
package app.music.library;

import android.content.Context;

import java.util.ArrayList;

/**
 *  The app's one copy of the library's song IDs, taken after each library load.
 */

public class LibraryCache {

    /**
     * Null until the first from call, then kept for the life of the process.
     */
    private static LibraryCache cache;

    /**
     * Song IDs in library order, as of the last refresh.
     */
    public volatile ArrayList<Integer> songIds = new ArrayList<Integer>();

    /**
     * Returns the app's one cache
     * @return The {@code LibraryCache} of the app
     */
    public static synchronized LibraryCache from(Context context) {
        // from is synchronized, so two first calls still create only one cache; the context is not
        // used.
        if (cache == null) {
            cache = new LibraryCache();
        }
        return cache;
    }

    /**
     *   Takes a fresh copy of the library's song IDs
     */
    public void refresh() {
        // The reference is swapped, not the list filled in place, and the field is volatile, so
        // other threads see either the old list or the new one.
        songIds = MusicLibrary.getInstance().getSongIds();
    }
}
