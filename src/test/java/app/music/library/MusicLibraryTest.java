/*
 * Tests MusicLibrary's load, filters, look-ups and settings against rows inserted into a content
 * provider registered for the "media" authority. Each test resets the MusicLibrary singleton so
 * that getInstance starts a fresh load, then uses await to wait for the "com.refresh.lib" local
 * broadcast that ends it. Filters are read from preferences written before the load. Each song is
 * set to fall to one filter: song 3 is too short, song 5 sits in an excluded folder, and songs 6
 * to 8 start with hidden prefixes.
 */
package app.music.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import app.stubs.media.MediaStoreProvider;

import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * MusicLibrary over rows put into the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * Set by the receiver and cleared by await, so each wait sees only broadcasts sent since the
     * previous one.
     */
    private final AtomicBoolean refreshed = new AtomicBoolean();
    private ContentResolver resolver;
    private MusicLibrary lib;

    @Before
    public void setUp() throws Exception {
        Context context = MyApp.context;
        resolver = context.getContentResolver();
        // Keeps ArtistInfoLoader from starting
        put(R.string.pref_artinfo_libload, System.currentTimeMillis());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshed.set(true);
            }
        }, new IntentFilter("com.refresh.lib"));
        // A library made by this test's MyApp is still loading: let it end first
        if (MusicLibrary.instance.context == context) {
            await();
        }
        // Must come before the inserts, which all go through this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // song(id, title, album, artist, duration, path)
        song(1, "Bee", 1, 1, 200000, "/m/a/1.mp3");
        song(2, "Don't Go", 1, 1, 180000, "/m/a/2.mp3");
        song(3, "Clip", 1, 1, 10000, "/m/a/3.mp3");
        song(4, "Zed", 2, 2, 10001, "/m/b/sub/4.mp3");
        song(5, "Away", 2, 2, 300000, "/m/b/5.mp3");
        song(6, "x1", 3, 3, 200000, "/m/a/6.mp3");
        song(7, "y1", 3, 3, 200000, "/m/a/7.mp3");
        song(8, "z1", 3, 3, 200000, "/m/a/8.mp3");
        // Only album 1 has art, which the getAlbumArt checks rely on.
        insert("albums", "_id", 1, "album", "A1", "album_art", new File("stubs/sample/blue_hours.png").getAbsolutePath());
        insert("albums", "_id", 2, "album", "B2");
        insert("artists", "_id", 1, "artist", "Ann");
        insert("artists", "_id", 2, "artist", "Bob");
        insert("genres", "_id", 1, "name", "Rock");
        insert("genres", "_id", 2, "name", "Clips");
        // Members are added out of order (2, 1, 3), so the genre look-ups below show their own
        // ordering.
        for (int id : new int[]{2, 1, 3}) {
            insert("genres/1/members", "audio_id", id);
        }
        // Genre 2 holds only song 3, which the short-clip filter removes, and lib.genres ends with
        // just one genre.
        insert("genres/2/members", "audio_id", 3);
        // Only the listed folder itself is excluded: /m/b/5.mp3 is dropped while /m/b/sub/4.mp3
        // stays.
        put(R.string.pref_excluded_folders, "/x,/m/b");
        put(R.string.pref_hide_tracks_starting_with_1, "x");
        put(R.string.pref_hide_tracks_starting_with_2, "y");
        put(R.string.pref_hide_tracks_starting_with_3, "z");
    }

    @Test
    public void loadFiltersAndBroadcasts() throws Exception {
        load();
        // Songs 1 and 2 pass. Song 3 (10000 ms) is dropped while 4 (10001 ms) stays, 5 is in /m/b,
        // and x1, y1 and z1 fall to the three prefixes.
        assertEquals(Arrays.asList(1, 2, 4), lib.getSongIds());
        // The same ids are written to LibraryCache and read back here from the context.
        assertEquals(Arrays.asList(1, 2, 4), LibraryCache.from(MyApp.context).songIds);
        assertEquals(3, lib.getSongTitles().size());
        assertEquals("Zed", lib.getSongTitles().get(4));
        assertEquals("A1", lib.albums.get(0).name);
        assertEquals(2, lib.albums.size());
        assertEquals("Bob", lib.artists.get(1).name);
        assertEquals(1, lib.genres.size());
        assertEquals("/x,/m/b", lib.getSettings().get("pref_excluded_folders"));
        // Album folders are filled after the broadcast, so they are polled for up to 250 × 20 ms.
        for (int i = 0; i < 250 && lib.albumFolders.size() < 2; i++) {
            Thread.sleep(20);
        }
        // Only parent folders of kept songs appear, each once, since songs 1 and 2 share /m/a.
        assertEquals(Arrays.asList("/m/a", "/m/b/sub"), lib.albumFolders);

        // A reload with a longer shortest duration and the first prefix off
        put(R.string.pref_hide_short_clips, 190);
        put(R.string.pref_hide_tracks_starting_with_1, "");
        // 190 acts as 190000 ms against the durations, so 200000 stays while 180000 and 10001 go,
        // and clearing the first prefix brings x1 back.
        lib.loadLibrary();
        assertTrue(await());
        assertEquals(Arrays.asList(1, 6), lib.getSongIds());
        assertEquals(2, lib.getSongTitles().size());
        assertEquals("x1", lib.getSongTitles().get(6));
    }

    @Test
    public void lookUps() throws Exception {
        load();
        assertEquals(Arrays.asList(1, 2), lib.getAlbumSongIds(1, 0));
        assertEquals(Arrays.asList(2, 1), lib.getAlbumSongIds(1, 1));
        // Song 5, dropped from getSongIds by the folder filter, still appears in this look-up.
        assertEquals(Arrays.asList(5, 4), lib.getArtistSongIds(2, 0));
        assertEquals(Arrays.asList(4, 5), lib.getArtistSongIds(2, 2));
        // Genre 1's member 3 is not returned, unlike song 5 in the artist look-up.
        assertEquals(Arrays.asList(1, 2), lib.getGenreSongIds(1, 0));
        assertEquals(Arrays.asList(2, 1), lib.getGenreSongIds(1, 1));
        SongDetails song = lib.getSongById(2);
        // The duration comes back as the string "180000", and the ids as ints.
        assertArrayEquals(new Object[]{"Don't Go", "/m/a/2.mp3", "180000", 1, 1, 2}, new Object[]{
                song.title, song.path, song.duration, song.albumId, song.artistId, song.id});
        assertNull(lib.getSongById(99));
        assertEquals(2, lib.getSongByTitle("Don't Go").id);
        assertEquals(4, lib.getSongIdByPath("/m/b/sub/4.mp3"));
        assertEquals(-1, lib.getSongIdByPath("/m/c/9.mp3"));

        // The URI is built from the id alone, since no album 5 exists.
        assertEquals(Uri.parse("content://media/external/audio/albumart/5"), lib.getAlbumArtUri(5));
        // The argument is a song id: song 2 is on album 1, which has art, and song 4 is on album
        // 2, which has none.
        Bitmap art = lib.getAlbumArt(2);
        assertEquals(64, art.getWidth());
        assertNull(lib.getAlbumArt(4));
        assertNull(lib.getAlbumArt(99));
    }

    @Test
    public void failedQueries() throws Exception {
        // No media store: every query gives null, and the load still ends
        ShadowContentResolver.registerProviderInternal("media", null);
        load();
        assertTrue(lib.getSongIds().isEmpty() && lib.albums.isEmpty() && lib.genres.isEmpty());
        // Look-ups give null rather than empty lists, while the library lists end up empty.
        assertNull(lib.getAlbumSongIds(1, 0));
        assertNull(lib.getArtistSongIds(1, 0));
        assertNull(lib.getGenreSongIds(1, 0));
        assertNull(lib.getSongById(1));
        assertEquals(-1, lib.getSongIdByPath("/m/a/1.mp3"));
        assertNull(lib.getAlbumArt(1));
    }

    @Test
    public void settings() throws Exception {
        lib = MusicLibrary.getInstance();
        lib.putSetting("k", "v");
        assertEquals("v", lib.getSettings().get("k"));
        put(R.string.pref_hide_short_clips, 3);
        // putSetting changes only the in-memory settings. reloadSettings rebuilds them from
        // preferences, so "k" is lost and the int 3 is read back as the string "3".
        lib.reloadSettings();
        assertEquals("3", lib.getSettings().get("pref_hide_short_clips"));
        assertFalse(lib.getSettings().containsKey("k"));
    }

    private void load() throws Exception {
        MusicLibrary.instance = null;
        lib = MusicLibrary.getInstance();
        assertTrue(await());
    }

    private boolean await() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, and idling the main looper delivers the local
        // broadcast queued on it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getAndSet clears the flag, so the next await waits for a new broadcast.
            if (refreshed.getAndSet(false)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private void song(int id, String title, int album, int artist, int duration, String path) {
        insert("media", "_id", id, "title", title, "album_id", album, "album", "Al" + album,
                "artist_id", artist, "artist", "Ar" + artist, "duration", duration, "_data", path);
    }

    private void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value is stored as a string, numbers included.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(Uri.parse("content://media/external/audio/" + table), values);
    }

    /**
     * Integers use putInt and Strings use putString. Anything else is cast to Long, so another
     * type throws ClassCastException.
     */
    private void put(int key, Object value) {
        String name = MyApp.context.getString(key);
        if (value instanceof String) {
            MyApp.preferences.edit().putString(name, (String) value).commit();
        } else if (value instanceof Integer) {
            MyApp.preferences.edit().putInt(name, (Integer) value).commit();
        } else {
            MyApp.preferences.edit().putLong(name, (Long) value).commit();
        }
    }
}
