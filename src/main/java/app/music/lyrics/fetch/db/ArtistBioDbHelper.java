/*
 * Opens the SQLite file offline_artist_bio.db at schema version 1 and creates its one table the
 * first time it is opened.
 */
package app.music.lyrics.fetch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of artist info: one table, offline_artist_bio, keyed by artist id and name.
 */
public class ArtistBioDbHelper extends SQLiteOpenHelper {

    public ArtistBioDbHelper(Context context) {
        super(context, "offline_artist_bio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id has no PRIMARY KEY or UNIQUE constraint, so the table itself accepts two rows with
        // the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS offline_artist_bio (_id INTEGER, song_artist TEXT, art_bio TEXT);");
    }

    /**
     * Empty, so raising the version above 1 leaves the existing table and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
