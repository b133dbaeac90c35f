/*
 * Holds a mutable song record with public fields; the no-argument constructor leaves every field 0
 * or null until a caller or subclass sets it.
 */
package app.music.library;

/**
 *  A song record, as played and as used for lyrics and artist info.
 */

public class Song {

    public int id;
    public int artistId;
    public int albumId;
    public String title;
    public String artist;
    public String album;
    public String year;
    public String path;
    public String duration;

    public Song() {
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
