/*
 * Opens the SQLite file offline_lyrics.db at schema version 1 and creates its one table the first
 * time it is opened.
 */
package app.music.lyrics.fetch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of offline lyrics: one table, offline_lyrics, keyed by song id and title.
 */
public class LyricsDbHelper extends SQLiteOpenHelper {

    public LyricsDbHelper(Context context) {
        super(context, "offline_lyrics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is a plain INTEGER column with no uniqueness constraint, so repeated inserts for one
        // song add more rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
    }

    /**
     * Empty, so a version bump leaves the existing table and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
