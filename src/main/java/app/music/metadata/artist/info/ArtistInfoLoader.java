/*
 * Runs as a background thread over a snapshot of the library's artists. It checks each id against
 * the table and asks the server only for artists with no row yet. The database is closed even when
 * the loop throws. The finish time is saved only after a loop that ended normally.
 */
package app.music.metadata.artist.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;
import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo.ArtistInfo;

import app.music.library.MediaEntry;
import app.music.library.MusicLibrary;
import app.music.lyrics.fetch.Net;
import app.music.lyrics.fetch.db.ArtistBioDbHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the info of every library artist that has no row in offline_artist_bio yet and stores
 * it there, then records when it ran. The artist-info server (the pref_artinfo_server setting)
 * is asked for the URL-encoded name appended to its base URL and answers with the ArtistInfo's
 * Gson JSON. An artist whose request or reply fails is skipped.
 */
public class ArtistInfoLoader extends Thread {

    @Override
    public void run() {
        // MyApp.onCreate sets context and preferences, so this thread must start after it.
        Context context = MyApp.context;
        String baseUrl = MyApp.preferences.getString(context.getString(R.string.pref_artinfo_server),
                context.getString(R.string.artinfo_server_default));
        Gson gson = new Gson();
        // One writable connection serves both the existence checks and the inserts for the whole
        // run.
        SQLiteDatabase database = new ArtistBioDbHelper(context).getWritableDatabase();
        try {
            // Iterating a copy keeps changes to the library's own list during the run from
            // disturbing this loop.
            for (MediaEntry artist : new ArrayList<>(MusicLibrary.getInstance().artists)) {
                // Rows are matched by id alone, and limit "1" stops at the first one, so an artist
                // whose name changed but whose id did not is not fetched again.
                Cursor cursor = database.query("offline_artist_bio", new String[]{"_id"}, "_id = ?",
                        new String[]{String.valueOf(artist.id)}, null, null, null, "1");
                boolean stored = cursor.getCount() > 0;
                cursor.close();
                if (stored) {
                    continue;
                }
                ArtistInfo info;
                try {
                    // Spaces go as %20, which reads the same in a path and in a query.
                    String name = URLEncoder.encode(artist.name, "UTF-8").replace("+", "%20");
                    // The encoded name is appended with no separator, so the base URL setting must
                    // end exactly where the name begins.
                    String json = Net.getUrlAsString(baseUrl + name);
                    info = gson.fromJson(json, ArtistInfo.class);
                } catch (IOException | JsonParseException e) {
                    // A skipped artist gets no row, so the next run asks the server for it again.
                    continue;
                }
                // An empty reply reads as null.
                if (info == null) {
                    continue;
                }
                // Overwrites whatever myArtist the reply held before the object is serialized into
                // art_bio.
                info.myArtist = artist.name;
                ContentValues values = new ContentValues();
                values.put("_id", artist.id);
                values.put("song_artist", artist.name);
                values.put("art_bio", gson.toJson(info));
                database.insert("offline_artist_bio", null, values);
            }
        } finally {
            database.close();
        }
        // Reached only when the loop finished without an uncaught exception; apply saves the time
        // in the background.
        MyApp.preferences.edit()
                .putLong(context.getString(R.string.pref_artinfo_libload), System.currentTimeMillis())
                .apply();
    }
}
