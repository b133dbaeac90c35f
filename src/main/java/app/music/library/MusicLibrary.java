/*
 * Builds in-memory tables of the device's music from the Android MediaStore and answers per-song,
 * per-album, per-artist and per-genre lookups. The eagerly created singleton's constructor calls
 * loadLibrary. loadLibrary reads the filter preferences and clears the tables. It then starts a
 * coordinator thread that launches four loaders (songs, albums, artists, genres), each on its own
 * single-thread executor. Each loader bumps the shared loadCounter when it finishes; the
 * coordinator polls until the count reaches 4, then refreshes LibraryCache and sends a local
 * broadcast. The song-ID list queries run against the content resolver directly and reuse
 * minDurationMs, so they depend on loadLibrary having set the filters first.
 */
package app.music.library;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;

import app.lyrics.util.LyricsUtils;
import app.music.metadata.artist.info.ArtistInfoLoader;
import app.music.util.QuoteEscaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  Loads the music database of the device and keeps lookup tables
 *  of songs, albums, artists and genres.
 */

public class MusicLibrary {

    /**
     * Counts the loaders that have finished in the current load, from 0 up to 4; loadLibrary
     * resets it to 0 before starting and again after its wait sees 4.
     */
    public  AtomicInteger loadCounter = new AtomicInteger();
    /**
     * Distinct parent directories of loaded songs, rebuilt by loadAlbumFolders in the order they
     * first appear in songsById.
     */
    public ArrayList<String> albumFolders = new ArrayList<>();
    /**
     * Maps song ID to entry and is filled by the songs loader. The LinkedHashMap keeps insertion
     * order, which follows the title-ascending query. The synchronized wrapper lets the loader
     * thread and readers share it.
     */
    public Map<Integer, MediaEntry> songsById = Collections.synchronizedMap(new LinkedHashMap<Integer, MediaEntry>());
    /**
     * Album, genre and artist entries, each appended by its own loader thread in the sort order of
     * its query, and cleared by loadLibrary before a reload.
     */
    public ArrayList<MediaEntry> albums = new ArrayList<MediaEntry>();
    public ArrayList<MediaEntry> genres = new ArrayList<MediaEntry>();
    public ArrayList<MediaEntry> artists = new ArrayList<MediaEntry>();

    /**
     * This holds the counter value after each loader's increment. Four threads write it, so its
     * last value can be below 4: loadLibrary waits on loadCounter instead.
     */
    public int loadedCount;
    /**
     * Song ID to title, written alongside songsById for every song that passes all filters.
     */
    public SparseArray<String> songTitles = new SparseArray<>();
    /**
     * Created when the class initialises, so the first use of MusicLibrary already starts a full
     * library load through the constructor.
     */
    public static MusicLibrary instance = new MusicLibrary();
    /**
     * Application context and its content resolver, taken once when the instance is built; every
     * query in the class goes through contentResolver.
     */
    public Context context = MyApp.context;
    public ContentResolver contentResolver = context.getContentResolver();
    /**
     * Filter settings that loadLibrary reads from preferences; the loaders and the song-ID queries
     * read them, so they must be set before those run.
     */
    public String[] excludedFolders;
    public int minDurationMs;
    public String hiddenPrefix1;
    public String hiddenPrefix2;
    public String hiddenPrefix3;
    /**
     * Static, so shared by every instance; reloadSettings replaces its contents and putSetting
     * adds entries, both synchronized on the instance.
     */
    public static HashMap<String, String> settings = new HashMap<>();

    /**
     * Every construction starts a full asynchronous load; the tables stay empty or partly filled
     * until the loaders finish.
     */
    public MusicLibrary() {
        loadLibrary();
    }

    /**
     * Returns an instance of {@code MusicLibrary}
     * @return An instance of {@code MusicLibrary}
     */
    public static MusicLibrary getInstance() {
        // instance is set at class initialisation, so a new one (with a new load) is built only if
        // the public field has been set to null.
        if (instance == null) {
            instance = new MusicLibrary();
        }

        return instance;
    }

    /**
     *  Loads all artists present in database
     */
    public final void loadArtists() {
        // Queries artists sorted by name and adds one entry per row with ID, name, track count and
        // album count. A failed query leaves the cursor null, so no artists are added, but the
        // counter is still bumped below.
        Runnable task = new Runnable() {
            public void run() {

                Cursor musicCursor = null;
                String[] proj = new String[]{BaseColumns._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};

                try {
                    musicCursor = contentResolver.query(
                            MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj,
                            null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
                } catch (Exception e) {

                }

                // getCount() > 0 skips iteration for an empty result; the cursor is still closed
                // below whenever it is non-null.
                if (musicCursor != null && musicCursor.getCount() > 0) {

                    MediaEntry artist;

                    while (musicCursor.moveToNext()) {

                        artist = new MediaEntry(
                                musicCursor.getInt(
                                        musicCursor.getColumnIndex(BaseColumns._ID)),
                                musicCursor.getString(
                                        musicCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)),
                                musicCursor.getInt(
                                        musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)),
                                musicCursor.getInt(
                                        musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)));

                        artists.add(artist);
                    }
                }

                if (musicCursor != null) {
                    musicCursor.close();
                }

                // Settings are reloaded before this loader bumps the counter, so by the time
                // loadLibrary sees all four loaders done, the settings map has been filled.
                reloadSettings();
                // loadLibrary's wait loop ends only after all four loaders reach their increment;
                // an exception escaping run before this point keeps the count below 4.
                loadedCount = loadCounter.incrementAndGet();

                // Load artist info if not loaded for last 48 hours
                long lastLoadingTimeMillis =
                        MyApp.preferences.getLong(
                                context.getString(R.string.pref_artinfo_libload), 0);
                long currentTimeMillis = System.currentTimeMillis();

                // 2 * 24 * 3600 * 1000 = 172,800,000 ms (48 hours), which fits in an int before it
                // is added to the long. A missing preference defaults to 0, so the first run
                // always starts the loader; a stored time T triggers it again once the clock
                // reaches T + 172,800,000.
                if (currentTimeMillis >= lastLoadingTimeMillis + 2 * 24 * 3600 * 1000) {
                    Thread artistInfoLoader = new ArtistInfoLoader();
                    artistInfoLoader.start();
                }
            }
        };

        // Each loader gets its own single-thread executor. Calling shutdown() right after
        // execute() still lets the queued task run to completion, after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     *  Loads all genres present in database
     */
    public final void loadGenres() {
        Runnable task = new Runnable() {
            public void run() {
                Cursor musicCursor = null;
                String[] proj = new String[]{BaseColumns._ID, MediaStore.Audio.Genres.NAME};


                try {
                    musicCursor = contentResolver.query(
                            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj,
                            null, null, MediaStore.Audio.Genres.NAME + " ASC");
                } catch (Exception e) {

                }

                if (musicCursor != null && musicCursor.getCount() > 0) {

                    MediaEntry genre;

                    while (musicCursor.moveToNext()) {
                        // Column 0 is _ID per the projection. Each genre costs one extra members
                        // query through getGenreSongIds, which also applies minDurationMs.
                        int genreId = musicCursor.getInt(0);
                        ArrayList<Integer> songIds = getGenreSongIds(genreId, 0);
                        // Genres whose members query failed (null), or whose songs are all at or
                        // under the minimum duration, are left out. Genres with a null name are
                        // skipped below.
                        if (songIds == null || songIds.size() == 0) {
                            continue;
                        }

                        String genreName = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
                        if (genreName == null) {
                            continue;
                        }

                        genre = new MediaEntry(
                                musicCursor.getInt(
                                        musicCursor.getColumnIndex(BaseColumns._ID)),
                                genreName, 0);

                        genres.add(genre);
                    }
                }

                if (musicCursor != null) {
                    musicCursor.close();
                }
                loadedCount = loadCounter.incrementAndGet();
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     *   Loads songs present in database with following filters applied
     *   1. Minimum duration filter
     *   2. Hidden folder filter
     *   3. Hidden track name filter
     */
    public final void loadSongs() {
        Runnable task = new Runnable() {
            public void run() {
                Cursor musicCursor = null;
                Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] proj = new String[]{BaseColumns._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.TRACK};

                // Limits rows to those the provider flags as music; the artist, album and song
                // lookups below use the same condition.
                String selectQuery = MediaStore.Audio.Media.IS_MUSIC + "!= 0";

                try {
                    musicCursor = contentResolver.query(musicUri, proj,
                            selectQuery, null, MediaStore.Audio.Media.TITLE + " ASC");
                } catch (Exception e) {

                }

                if (musicCursor != null && musicCursor.getCount() > 0) {

                    MediaEntry song;

                    while (musicCursor.moveToNext()) {

                        // Filter 3
                        if ((!hiddenPrefix1.equals("") && musicCursor.getString(1).startsWith(hiddenPrefix1))
                                ||
                                (!hiddenPrefix2.equals("") && musicCursor.getString(1).startsWith(hiddenPrefix2))
                                ||
                                (!hiddenPrefix3.equals("") && musicCursor.getString(1).startsWith(hiddenPrefix3))) {
                            continue;
                        }

                        // Filter 2
                        String path = musicCursor.getString(6);
                        if (path != null) {
                            // The parent directory is the path up to its last '/';
                            // "/sdcard/Music/Live/a.mp3" gives "/sdcard/Music/Live". It is
                            // compared exactly with each excluded entry, so subfolders of an
                            // excluded folder still pass. Rows with a null path skip this filter.
                            String filePath = path.substring(0, path.lastIndexOf("/"));

                            boolean matched = false;
                            for (String excluded : excludedFolders) {
                                if (filePath.equals(excluded)) {
                                    matched = true;
                                }
                            }
                            if (matched) {
                                continue;
                            }
                        }

                        // Filter 1
                        int duration = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        // Strictly greater: with the default 10-second setting (10,000 ms), a clip
                        // of exactly 10,000 ms is dropped.
                        if (duration > minDurationMs) {
                            song = new MediaEntry(musicCursor.getInt(musicCursor.getColumnIndex(BaseColumns._ID)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                                    musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                                    musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.YEAR)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)),
                                    musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.TRACK)));

                            // Only songs that pass all three filters reach songsById and
                            // songTitles, both keyed by the MediaStore _ID.
                            songsById.put(musicCursor.getInt(musicCursor.getColumnIndex(BaseColumns._ID)), song);

                            songTitles.put(musicCursor.getInt(musicCursor.getColumnIndex(BaseColumns._ID)),
                                    musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                        }
                    }
                }

                if (musicCursor != null) {
                    musicCursor.close();
                }
                // The counter is bumped before loadAlbumFolders starts, so loadLibrary's wait does
                // not cover the folder list.
                loadedCount = loadCounter.incrementAndGet();

                // Runs only after songsById is complete here, because it reads the songs this
                // loader just stored.
                loadAlbumFolders();
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     *   Loads folder path of all the songs
     */
    public final void loadAlbumFolders() {
        Runnable task = new Runnable() {
            public void run() {
                // Any exception stops the scan silently, leaving albumFolders with the folders
                // gathered so far.
                try {
                    // Clears and rebuilds from songsById, applying the same exact-match exclusion
                    // on each song's parent directory as loadSongs.
                    albumFolders.clear();
                    for (MediaEntry song : songsById.values()) {
                        String filePath = song.path;
                        String displayPath = filePath.substring(0, filePath.lastIndexOf("/"));

                        // Apply folder filter
                        boolean matched = false;
                        for (String excluded : excludedFolders) {
                            if (excluded.equals(displayPath)) {
                                matched = true;
                            }
                        }
                        if (matched) {
                            continue;
                        }

                        // ArrayList.contains keeps entries unique at the cost of a linear scan per
                        // song; the order is each folder's first appearance in songsById.
                        if (!albumFolders.contains(displayPath)) {
                            albumFolders.add(displayPath);
                        }
                    }
                } catch (Exception e) {

                }

            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     *  Returns all application settings
     * @return A hashmap of settings.
     */
    public HashMap<String, String> getSettings() {
        // Returns the shared static map itself, so callers see later reloads and putSetting
        // changes.
        return settings;
    }

    /**
     *   Returns IDs of all songs in database
     * @return An {@code ArrayList} of integers.
     */
    public ArrayList<Integer> getSongIds() {
        // Walks songsById in insertion (title-ascending) order; if the walk throws, the IDs
        // collected so far are returned.
        ArrayList<Integer> songIds = new ArrayList<Integer>();

        try {
            if (songsById != null) {
                for (MediaEntry song : songsById.values()) {
                    songIds.add(song.id);
                }
            }
        } catch (Exception e) {

        }
        return songIds;
    }

    /**
     *   Returns titles of all songs in database
     * @return A {@code SparseArray} of song titles keyed by song ID.
     */
    public SparseArray<String> getSongTitles() {

        // Returns the live array the songs loader fills, so it may be incomplete while a load is
        // running.
        return songTitles;
    }

    /**
     *   Reloads all application settings in a thread-safe manner
     */
    public final synchronized void reloadSettings() {
        // Clears, then refills from LyricsUtils.readSettings. Because the method is synchronized,
        // a concurrent putSetting cannot land between the clear and the putAll.
        settings.clear();
        settings.putAll(LyricsUtils.readSettings());
    }

    /**
     *   Reads the filter preferences and reloads the whole library
     */
    public void loadLibrary() {

        // The excluded-folder preference is a comma-separated list; "/a/b,/c" gives {"/a/b",
        // "/c"}. Entries are not trimmed, so a space after a comma becomes part of the next path.
        excludedFolders = MyApp.preferences
                .getString(context.getString(R.string.pref_excluded_folders), "").split(",");
        // The preference holds seconds (default 10), converted to milliseconds to compare with
        // MediaStore durations.
        minDurationMs = MyApp.preferences
                .getInt(context.getString(R.string.pref_hide_short_clips), 10) * 1000;
        // Up to three title prefixes to hide; the songs loader ignores any that are empty.
        hiddenPrefix1 = MyApp.preferences
                .getString(context.getString(R.string.pref_hide_tracks_starting_with_1), "");
        hiddenPrefix2 = MyApp.preferences
                .getString(context.getString(R.string.pref_hide_tracks_starting_with_2), "");
        hiddenPrefix3 = MyApp.preferences
                .getString(context.getString(R.string.pref_hide_tracks_starting_with_3), "");

        // The reset and clearing happen on the calling thread before any loader starts, so readers
        // see empty tables until the loaders refill them.
        loadCounter.set(0);
        songsById.clear();
        songTitles.clear();
        genres.clear();
        albums.clear();
        artists.clear();

        // Coordinator: the four load calls return at once because each loader runs on its own
        // executor, then this thread waits for all of them.
        Runnable task = new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();

                loadSongs();
                loadAlbums();
                loadArtists();
                loadGenres();

                // Wait until all four loaders have finished
                while (true) {
                    // Polls every 200 ms. The loaders run in parallel and may finish in any order;
                    // only the count matters.
                    if (loadCounter.get() == 4) {
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Resets so the next loadLibrary starts from zero; loadedCount is zeroed to match.
                loadCounter.set(0);
                loadedCount = 0;

                // Refresh the library cache
                LibraryCache.from(MyApp.context).refresh();

                // Local broadcast with action "com.refresh.lib" tells in-process listeners that
                // the tables and the cache have been refreshed.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.refresh.lib"));

                long endTime = System.currentTimeMillis();
                String logInfo = (endTime - startTime) + "";
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     *   Loads all albums present in database
     */
    public final void loadAlbums() {
        Runnable task = new Runnable() {
            public void run() {

                Cursor musicCursor = null;
                String[] proj = new String[]{BaseColumns._ID,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS,//numsong
                        MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.FIRST_YEAR,
                        MediaStore.Audio.Albums.ALBUM_ART,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ALBUM};

                try {
                    musicCursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj,
                            null, null, MediaStore.Audio.Albums.ALBUM + " ASC");
                } catch (Exception e) {
                    System.out.println(e);
                }

                if (musicCursor != null && musicCursor.getCount() > 0) {
                    MediaEntry album;

                    while (musicCursor.moveToNext()) {

                        // Each album entry takes the ID, album name, artist, song count, first
                        // year and artist ID, all read by column name from the row.
                        album = new MediaEntry(musicCursor.getInt(musicCursor.getColumnIndex(BaseColumns._ID)),
                                musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                                musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                                musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS)),//numsong
                                musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR)),
                                musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));

                        albums.add(album);
                    }
                }

                if (musicCursor != null) {
                    musicCursor.close();
                }

                // Bumped even when the query failed, so the wait in loadLibrary still completes.
                loadedCount = loadCounter.incrementAndGet();
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     *   Returns IDs of all songs of a given genre in database
     *   @param genreId - ID of a genre
     *   @param sortingType - Song order, Ascending/Descending
     * @return An {@code ArrayList} of integers.
     */
    public ArrayList<Integer> getGenreSongIds(int genreId, int sortingType) {
        ArrayList<Integer> genreSongIds = new ArrayList<Integer>();
        // Members URI of one genre on external storage; each row is a song in that genre.
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);

        String[] proj = new String[]{MediaStore.Audio.Genres.Members.TITLE,
                MediaStore.Audio.Genres.Members.DURATION,
                MediaStore.Audio.Genres.Members._ID};

        String order;

        // A sortingType of 0 sorts by title ascending and any other value sorts descending; the
        // artist and album lookups use the same convention.
        if (sortingType == 0) {
            order = MediaStore.Audio.Genres.Members.TITLE + " ASC";
        } else {
            order = MediaStore.Audio.Genres.Members.TITLE + " DESC";
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, proj, null, null, order);
        } catch (Exception e) {
        }

        // Returns null when the query failed or threw, and an empty list when no member is longer
        // than minDurationMs; callers such as loadGenres must handle both.
        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Columns follow the projection: 1 is the duration and 2 is the song _ID.
                int duration = cursor.getInt(1);

                if (duration > minDurationMs) {
                    genreSongIds.add(cursor.getInt(2));
                }
            }

            cursor.close();

        } else {
            return null;
        }


        return genreSongIds;
    }

    /**
     *   Returns IDs of all songs of a given artist in database
     *   @param artistId - ID of an artist
     *   @param sortingType - Song order, Ascending/Descending
     * @return An {@code ArrayList} of integers.
     */
    public ArrayList<Integer> getArtistSongIds(int artistId, int sortingType) {
        ArrayList<Integer> artistSongIds = new ArrayList<Integer>();
        Uri muxicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // artistId is concatenated as a bare number; 42 gives "is_music!= 0 AND artist_id=42".
        String selectQuery = MediaStore.Audio.Media.IS_MUSIC + "!= 0" + " AND " +
                MediaStore.Audio.Media.ARTIST_ID + "=" + artistId;

        String[] proj = new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media._ID};

        String order;

        if (sortingType == 0) {
            order = MediaStore.Audio.Media.TITLE + " ASC";
        } else {
            order = MediaStore.Audio.Media.TITLE + " DESC";
        }

        Cursor musicCursor = null;
        try {
            musicCursor = contentResolver.query(muxicUri, proj, selectQuery, null, order);
        } catch (Exception e) {

        }

        // Returns null on a failed query; otherwise returns the IDs of songs longer than
        // minDurationMs, in the requested title order.
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {


                int duration = musicCursor.getInt(1);

                if (duration > minDurationMs ) {
                    artistSongIds.add(musicCursor.getInt(2));
                }
            }

            musicCursor.close();
        } else {
            return null;
        }

        return artistSongIds;
    }

    /**
     *   Returns details of a song with given ID
     *   @param songId - ID of a song
     * @return {@code SongDetails} of a song
     */
    public SongDetails getSongById(int songId) {
        Uri muxicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // The ID is written as a quoted literal; 7 gives "is_music!= 0 AND _id= '7'".
        String selectQuery = MediaStore.Audio.Media.IS_MUSIC + "!= 0" + " AND " +
                MediaStore.Audio.Media._ID + "= '" + songId + "'";

        String[] proj = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID};

        SongDetails songDetails = null;
        Cursor musicCursor = null;
        try {
            musicCursor = contentResolver.query(muxicUri, proj, selectQuery, null,
                    MediaStore.Audio.Media.TITLE + " ASC");
        } catch (Exception e) {
        }


        // Only the first row is used; null is returned when the query failed or matched nothing.
        if (musicCursor != null && (musicCursor.getCount() != 0)) {

            musicCursor.moveToFirst();

            // Arguments come from projection positions: 2 DATA, 1 TITLE, 3 ARTIST and 4 ALBUM,
            // then an empty string, 5 DURATION as text, 6 ALBUM_ID, the artist_id column read by
            // name, and 0 _ID.
            songDetails = new SongDetails(musicCursor.getString(2),
                    musicCursor.getString(1), musicCursor.getString(3),
                    musicCursor.getString(4), "",
                    musicCursor.getString(5), musicCursor.getInt(6),
                    musicCursor.getInt(musicCursor.getColumnIndex("artist_id")),
                    musicCursor.getInt(0));
        }

        if (musicCursor != null) {
            musicCursor.close();
        }

        return songDetails;
    }

    /**
     *   Returns details of a song with given title
     *   @param songTitle - Title of a song
     * @return {@code SongDetails} of a song
     */
    public SongDetails getSongByTitle(String songTitle) {

        // Doubling single quotes keeps the title inside the SQL string literal; Don't becomes
        // Don''t.
        if (songTitle.contains("'")) {
            songTitle = songTitle.replaceAll("'", "''");
        }

        Uri muxicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // An exact title match; when several songs share the title, the first row returned is
        // used.
        String selectQuery = MediaStore.Audio.Media.IS_MUSIC + "!= 0" + " AND " +
                MediaStore.Audio.Media.TITLE + "= '" + songTitle + "'";

        String[] proj = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID};

        SongDetails songDetails = null;
        Cursor musicCursor = null;
        try {
            musicCursor = contentResolver.query(muxicUri, proj, selectQuery, null,
                    MediaStore.Audio.Media.TITLE + " ASC");
        } catch (Exception e) {

        }


        // Builds the result from the same projection positions as getSongById, with the same null
        // rules.
        if (musicCursor != null && (musicCursor.getCount() != 0)) {

            musicCursor.moveToFirst();

            songDetails = new SongDetails(musicCursor.getString(2),
                    musicCursor.getString(1), musicCursor.getString(3),
                    musicCursor.getString(4), "",
                    musicCursor.getString(5), musicCursor.getInt(6),
                    musicCursor.getInt(musicCursor.getColumnIndex("artist_id")),
                    musicCursor.getInt(0));
        }

        if (musicCursor != null) {
            musicCursor.close();
        }

        return songDetails;
    }

    /**
     *   Returns IDs of all songs of a given album in database
     *   @param albumId - ID of an album
     *   @param sortingType - Song order, Ascending/Descending
     * @return An {@code ArrayList} of integers.
     */
    public ArrayList<Integer> getAlbumSongIds(int albumId, int sortingType) {
        ArrayList<Integer> albumSongIds = new ArrayList<Integer>();
        Uri muxicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // albumId is concatenated as a bare number, as in getArtistSongIds.
        String selectQuery = MediaStore.Audio.Media.IS_MUSIC + "!= 0"
                + " AND " + MediaStore.Audio.Media.ALBUM_ID + "=" + albumId;

        String[] proj = new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media._ID};

        String order;

        if (sortingType == 0) {
            order = MediaStore.Audio.Media.TITLE + " ASC";
        } else {
            order = MediaStore.Audio.Media.TITLE + " DESC";
        }

        Cursor musicCursor = null;
        try {
            musicCursor = contentResolver.query(muxicUri, proj, selectQuery, null, order);
        } catch (Exception e) {

        }

        // Returns null on a failed query; otherwise returns the IDs of album songs longer than
        // minDurationMs, in the requested title order.
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                int duration = musicCursor.getInt(1);

                if (duration > minDurationMs) {

                    albumSongIds.add(musicCursor.getInt(2));
                }
            }

            musicCursor.close();
        } else {
            return null;
        }


        return albumSongIds;
    }

    /**
     *   Returns ID of a song with given path in database
     *   @param path - path of a song
     * @return ID of the song, or -1 if not found
     */
    public int getSongIdByPath(String path) {
        // Paths containing a double quote go through QuoteEscaper before being bound as the
        // selection argument.
        if (path.contains("\"")) {
            path = QuoteEscaper.escape(path);
        }

        Uri uri = MediaStore.Audio.Media.getContentUri("external");

        String[] projection = { MediaStore.Audio.Media._ID };
        String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
        String[] selectionArgs = { path };

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        } catch (Exception e) {

        }

        // Returns -1 when the query failed, found no row, or reading column 0 throws; otherwise
        // returns the _ID of the first matching row.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }

        cursor.moveToFirst();

        int songId;
        try {
            songId = cursor.getInt(0);

        } catch (Exception e) {
            cursor.close();
            return -1;
        }

        cursor.close();

        return songId;
    }

    /**
     *   Returns Album Art Uri of a given albumId
     *   @param albumId - ID of an album
     * @return Uri of the album's art
     */
    public Uri getAlbumArtUri(int albumId) {

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        // albumId is appended as the last path segment of the album-art base URI.
        Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

        if (uri == null) {
            return null;
        }

        return uri;
    }

    /**
     *   Returns album art of a given songId
     *   @param songId - ID of a song
     * @return album art in form of {@code Bitmap}
     */
    public Bitmap getAlbumArt(int songId) {

        Uri muxicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // songId is written as a quoted literal in the selection, as in getSongById.
        String selectQuery = MediaStore.Audio.Media.IS_MUSIC +
                "!= 0" + " AND " + MediaStore.Audio.Media._ID + "='" + songId + "'";

        String[] proj = new String[]{MediaStore.Audio.Media.ALBUM_ID};

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(muxicUri, proj, selectQuery, null,
                    MediaStore.Audio.Media.TITLE + " ASC");
        } catch(Exception e) {

        }


        // Returns null when the query failed or the song was not found.
        if (cursor == null || (cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        cursor.moveToFirst();

        // Uses the song's album ID to build the same album-art URI as getAlbumArtUri. The art is
        // opened read-only and decoded from its file descriptor; any failure, such as a missing
        // art file, is swallowed and leaves bitmap null.
        int albumId = cursor.getInt(0);
        Bitmap bitmap = null;

        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

            ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r");

            if (pfd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(
                        pfd.getFileDescriptor());
                pfd.close();
            }

        } catch (Exception e) {

        }

        // The cursor is closed only after decoding; the result is null whenever no art could be
        // decoded.
        cursor.close();

        if (bitmap != null) {
            return bitmap;
        }

        return null;
    }

    /**
     * Synchronized with reloadSettings, so an added key cannot be wiped out halfway through a
     * reload; a later reload replaces the map with whatever readSettings returns.
     */
    public synchronized void putSetting(String key, String value) {
        settings.put(key, value);
    }
}
