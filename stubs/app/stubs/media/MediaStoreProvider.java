/*
 * Stands in for the device's media store (Android's MediaProvider, authority "media"), which
 * Robolectric lacks (its own fake media provider has none of these tables). It keeps audio media, albums, artists, genres and genre members
 * in an in-memory SQLite database, answers the queries that MusicLibrary makes, takes rows
 * through insert() and serves album art from the image file stored for an album. Register it
 * with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package app.stubs.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private static final int AUDIO = 1;
    private static final int ALBUMS = 2;
    private static final int ARTISTS = 3;
    private static final int GENRES = 4;
    private static final int MEMBERS = 5;
    private static final int ALBUM_ART = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/albumart/#", ALBUM_ART);
    }

    /**
     * A genre's members are its audio rows, with _id the audio ID.
     */
    private static final String MEMBERS_TABLE = "(SELECT audio.*, genre_members.genre_id AS genre_id,"
            + " genre_members.audio_id AS audio_id FROM genre_members JOIN audio"
            + " ON genre_members.audio_id = audio._id)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory for this provider's life.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist, far fewer than in the device's media store, so a query
                // that asks for any other column fails with an SQLite error.
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist_id INTEGER,"
                        + " artist TEXT, album_id INTEGER, album TEXT, _data TEXT, duration INTEGER,"
                        + " year INTEGER, track INTEGER, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, numsongs INTEGER,"
                        + " artist TEXT, minyear INTEGER, album_art TEXT, artist_id INTEGER)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT,"
                        + " number_of_tracks INTEGER, number_of_albums INTEGER)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE genre_members (_id INTEGER PRIMARY KEY, genre_id INTEGER,"
                        + " audio_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == MEMBERS) {
            // The genre ID from the path is bound as the first argument.
            String genreSelection = "genre_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = uri.getPathSegments().get(3);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            return helper.getReadableDatabase().query(MEMBERS_TABLE, projection, genreSelection, args,
                    null, null, sortOrder);
        }
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String table;
        if (MATCHER.match(uri) == MEMBERS) {
            table = "genre_members";
            row.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
        } else {
            table = table(uri);
        }
        // Audio inserts here never create album or artist rows, unlike the device's media store,
        // which derives those from the audio it holds. The albums and artists tables stay empty
        // until rows are inserted into them directly.
        long id = helper.getWritableDatabase().insertOrThrow(table, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Opens the image file stored in album_art for the album whose ID ends the URI.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUM_ART) {
            throw new FileNotFoundException(uri.toString());
        }
        String path = null;
        Cursor cursor = helper.getReadableDatabase().query("albums", new String[]{"album_art"},
                "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        // Only a file recorded in album_art is served, whereas the device's media store can also
        // take the art embedded in an album's audio files.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, unlike the media store, which gives MIME types such as
        // vnd.android.cursor.dir/audio for its audio URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws here, while the media store updates the matching rows and returns their
        // count.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always throws here, while the media store deletes the matching rows and returns their
        // count.
        throw new UnsupportedOperationException("delete");
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return "audio";
            case ALBUMS:
                return "albums";
            case ARTISTS:
                return "artists";
            case GENRES:
                return "genres";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Fills the store from sampleDir/songs.csv. Each line after the header holds title, artist,
     * album, year, track, duration (ms), path, genre and the album's art file (relative to
     * sampleDir, or empty). Artists, albums and genres get IDs in the order first seen, and their
     * counts and first years are worked out from the songs.
     */
    public static void loadSample(ContentResolver resolver, File sampleDir) throws IOException {
        Uri base = Uri.parse("content://media/external/audio");
        Map<String, Long> artistIds = new LinkedHashMap<>();
        Map<String, Long> albumIds = new LinkedHashMap<>();
        Map<String, Long> genreIds = new HashMap<>();
        Map<String, ContentValues> albums = new LinkedHashMap<>();
        Map<String, ContentValues> artists = new LinkedHashMap<>();
        Set<String> artistAlbums = new HashSet<>();

        BufferedReader reader = new BufferedReader(new FileReader(new File(sampleDir, "songs.csv")));
        try {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] f = line.split(",", -1);
                String artist = f[1];
                String album = f[2];
                int year = Integer.parseInt(f[3]);
                if (!artistIds.containsKey(artist)) {
                    artistIds.put(artist, (long) artistIds.size() + 1);
                    ContentValues a = new ContentValues();
                    a.put("_id", artistIds.get(artist));
                    a.put("artist", artist);
                    a.put("number_of_tracks", 0);
                    a.put("number_of_albums", 0);
                    artists.put(artist, a);
                }
                ContentValues a = artists.get(artist);
                a.put("number_of_tracks", a.getAsInteger("number_of_tracks") + 1);
                if (!albumIds.containsKey(album)) {
                    albumIds.put(album, (long) albumIds.size() + 1);
                    ContentValues al = new ContentValues();
                    al.put("_id", albumIds.get(album));
                    al.put("album", album);
                    al.put("artist", artist);
                    al.put("artist_id", artistIds.get(artist));
                    al.put("numsongs", 0);
                    al.put("minyear", year);
                    if (!f[8].isEmpty()) {
                        al.put("album_art", new File(sampleDir, f[8]).getAbsolutePath());
                    }
                    albums.put(album, al);
                }
                if (artistAlbums.add(artist + "\n" + album)) {
                    a.put("number_of_albums", a.getAsInteger("number_of_albums") + 1);
                }
                ContentValues al = albums.get(album);
                al.put("numsongs", al.getAsInteger("numsongs") + 1);
                al.put("minyear", Math.min(al.getAsInteger("minyear"), year));

                ContentValues song = new ContentValues();
                song.put("title", f[0]);
                song.put("artist_id", artistIds.get(artist));
                song.put("artist", artist);
                song.put("album_id", albumIds.get(album));
                song.put("album", album);
                song.put("year", year);
                song.put("track", Integer.parseInt(f[4]));
                song.put("duration", Integer.parseInt(f[5]));
                song.put("_data", f[6]);
                song.put("is_music", 1);
                long songId = ContentUris.parseId(resolver.insert(Uri.withAppendedPath(base, "media"), song));

                if (!f[7].isEmpty()) {
                    if (!genreIds.containsKey(f[7])) {
                        ContentValues genre = new ContentValues();
                        genre.put("name", f[7]);
                        genreIds.put(f[7], ContentUris.parseId(
                                resolver.insert(Uri.withAppendedPath(base, "genres"), genre)));
                    }
                    ContentValues member = new ContentValues();
                    member.put("audio_id", songId);
                    resolver.insert(Uri.withAppendedPath(base, "genres/" + genreIds.get(f[7]) + "/members"),
                            member);
                }
            }
        } finally {
            reader.close();
        }
        for (ContentValues values : artists.values()) {
            resolver.insert(Uri.withAppendedPath(base, "artists"), values);
        }
        for (ContentValues values : albums.values()) {
            resolver.insert(Uri.withAppendedPath(base, "albums"), values);
        }
    }
}
