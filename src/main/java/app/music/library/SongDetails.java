/*
 * Sets all of Song's fields in one constructor call. The arguments run in a different order from
 * the fields, with path first and id last.
 */
package app.music.library;

/**
 *  A song record as read from the media store by MusicLibrary.
 */

public class SongDetails extends Song {

    public SongDetails(String path, String title, String artist, String album, String year,
                       String duration, int albumId, int artistId, int id) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.albumId = albumId;
        this.artistId = artistId;
        this.id = id;
    }
}
