/*
 * Exercises the lyrics and artist-info storage in LyricsUtils end to end under Robolectric. It
 * covers lyrics rows keyed by song title and id, serialized cache files under the app cache
 * directory, and artist info fetched over HTTP by ArtistInfoLoader and then read back. The
 * artistInfo test shares MyApp's preferences and content resolver with the library load. It points
 * the artist-info server preference at a local HttpServer and fills the artists table before
 * resetting MusicLibrary, because getInstance starts the loader that reads both.
 */
package app.lyrics.util;

import static app.lyrics.util.LyricsUtils.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.net.Uri;
import app.music.library.MusicLibrary;
import app.music.library.Song;
import app.music.metadata.artist.info.ArtistInfoLoader;
import app.stubs.media.MediaStoreProvider;
import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;
import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo.ArtistInfo;
import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.lyrics.Lyrics;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Offline lyrics, the cache files, and artist info from ArtistInfoLoader to its readers. */
@RunWith(RobolectricTestRunner.class)
public class LyricsStoreTest {

    /**
     * Builds a song whose artistId equals its id, so an artist look-up by id can reach the artists
     * row inserted with that _id.
     */
    private static Song song(int id, String title, String artist) {
        Song song = new Song();
        song.id = id;
        song.artistId = id;
        song.title = title;
        song.artist = artist;
        return song;
    }

    @Test
    public void offlineLyrics() {
        String t = "Don't Wait";
        Song song = song(7, t, "Nora");
        Lyrics lyrics = new Lyrics(1);
        lyrics.lyricsText = "La";
        // This songId is not what gets stored: the row takes the id of the song passed to
        // saveLyricsToDb, which is why the loaded songId below is 7.
        lyrics.songId = 1;
        // Nothing is stored yet for this title and id, so the load gives null rather than an empty
        // Lyrics.
        assertNull(loadLyricsFromDb(song));
        saveLyricsToDb(lyrics, song);
        assertTrue(isLyricsPresentInDb(t, 7));
        // Presence is keyed by title and id together, so the same title under id 8 is still
        // absent.
        assertFalse(isLyricsPresentInDb(t, 8));
        Lyrics loaded = loadLyricsFromDb(song);
        assertEquals("La|7", loaded.lyricsText + "|" + loaded.songId);
        // The same title under another id is stored as well
        Song other = song(8, t, "Nora");
        saveLyricsToDb(lyrics, other);
        assertTrue(isLyricsPresentInDb(t, 8));
        // saveLyricsToDbChecked gives true when a row for the song already exists, as well as when
        // it writes a new one.
        assertTrue(saveLyricsToDbChecked(lyrics, other));
        assertTrue(isLyricsPresentInDb(t, 8));
        // A stored row stays as it is
        Lyrics newer = new Lyrics(1);
        newer.lyricsText = "Lo";
        assertTrue(saveLyricsToDbChecked(newer, song));
        assertEquals("La", loadLyricsFromDb(song).lyricsText);
        // Null lyrics are refused with false.
        assertFalse(saveLyricsToDbChecked(null, song));

        assertTrue(deleteLyricsFromDb(song));
        // Deleting reports whether a row was removed, so a second delete of the same song gives
        // false.
        assertFalse(deleteLyricsFromDb(song));
        assertNull(loadLyricsFromDb(song));
        // Id -1 marks the row that deleteInstrumentalLyricsFromDb removes by title alone; the id 8
        // row with the same title survives it, as the last check shows.
        assertTrue(saveLyricsToDbChecked(lyrics, song(-1, t, "Nora")));
        assertTrue(deleteInstrumentalLyricsFromDb(t));
        assertFalse(deleteInstrumentalLyricsFromDb(t));
        assertFalse(isLyricsPresentInDb(t, -1));
        assertTrue(isLyricsPresentInDb(t, 8));
    }

    @Test
    public void cacheFiles() throws Exception {
        Song song = song(1, "Song", "Band");
        assertNull(loadLyricsFromCache(song));
        assertNull(loadArtistInfoFromCache("Band"));
        Lyrics lyrics = new Lyrics(1);
        lyrics.lyricsText = "La";
        ArtistInfo info = new ArtistInfo();
        info.artist = "The Band";
        for (Object o : new Object[]{lyrics, info}) {
            // The loaders find files by fixed names under the cache directory: "lyrics/" followed
            // by title and artist run together ("Song" + "Band" gives SongBand), and "artistInfo/"
            // followed by the artist name. The content is Java-serialized, and the loaders read it
            // back that way.
            File file = new File(MyApp.context.getCacheDir(), o == info ? "artistInfo/Band" : "lyrics/SongBand");
            // Neither subfolder exists in a fresh cache directory, so it is created before the
            // stream opens.
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(o);
            out.close();
        }
        assertEquals("La", loadLyricsFromCache(song).lyricsText);
        assertEquals("The Band", loadArtistInfoFromCache("Band").artist);
    }

    @Test
    public void artistInfo() throws Exception {
        List<String> asked = new Vector<>();
        // Port 0 lets the system pick a free port, and the real one is read from getAddress when
        // the preference is written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/artistinfo/", ex -> {
            String path = ex.getRequestURI().getRawPath();
            asked.add(path);
            // 12 is the length of "/artistinfo/", so the rest of the raw path is the artist name,
            // percent-decoded here: "O%27Brien%20Band" gives "O'Brien Band".
            String name = URLDecoder.decode(path.substring(12), "UTF-8");
            byte[] body = ("{\"artist\":\"The " + name + "\",\"imgSmallUrl\":\"i/" + name + "\"}").getBytes("UTF-8");
            // Missing still gets a well-formed JSON body with its 404, yet no row is stored for
            // it, as checked below.
            ex.sendResponseHeaders(name.equals("Missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        MyApp.preferences.edit().putString(MyApp.context.getString(R.string.pref_artinfo_server),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/artistinfo/").commit();
        // The artists table gets _ids 1 to 3, which the song(3, ...) look-up by id depends on.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String[] names = {"O'Brien Band", "Missing", "[unknown]"};
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i + 1);
            values.put("artist", names[i]);
            MyApp.context.getContentResolver().insert(Uri.parse("content://media/external/audio/artists"), values);
        }
        long start = System.currentTimeMillis();

        // The library load starts the loader, as it does when the last run is over 48 hours old
        MusicLibrary.instance = null;
        MusicLibrary.getInstance();
        // The loader runs on its own thread, so this polls up to 200 × 50 ms, about 10 s, until
        // all three names have been requested.
        for (int i = 0; i < 200 && asked.size() < 3; i++) {
            Thread.sleep(50);
        }
        // ArtistInfoLoader is a Thread subclass, so it is found among live threads and joined.
        // This makes its writes, including the pref_artinfo_libload time, finish before the
        // checks.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ArtistInfoLoader) {
                thread.join();
            }
        }
        // Names reach the server percent-encoded: the apostrophe as %27, the space as %20, and the
        // brackets as %5B and %5D.
        assertTrue(asked.containsAll(Arrays.asList("/artistinfo/O%27Brien%20Band", "/artistinfo/Missing", "/artistinfo/%5Bunknown%5D")));
        assertTrue(MyApp.preferences.getLong(MyApp.context.getString(R.string.pref_artinfo_libload), 0) >= start);

        // Found by name (quote and all) or by id; the failed artist has no row
        ArtistInfo info = loadArtistInfoFromDb(song(9, "", "O'Brien Band"));
        assertEquals("The O'Brien Band|O'Brien Band|i/O'Brien Band", info.artist + "|" + info.myArtist + "|" + info.imgSmallUrl);
        // The name "x" matches nothing, so id 3 is what finds the "[unknown]" row.
        assertEquals("[unknown]", loadArtistInfoFromDb(song(3, "", "x")).myArtist);
        assertNull(loadArtistInfoFromDb(song(2, "", "Missing")));
        // The map holds only the O'Brien entry, even though "[unknown]" also has a row.
        assertEquals(Collections.singletonMap("The O'Brien Band", "i/O'Brien Band"), getArtistInfoMap());

        // A second run asks only for the artist still without a row
        asked.clear();
        // Calling run() directly works on this thread, so the request list is complete when it
        // returns, with no polling needed.
        new ArtistInfoLoader().run();
        assertEquals(Arrays.asList("/artistinfo/Missing"), asked);
        server.stop(0);
    }
}
