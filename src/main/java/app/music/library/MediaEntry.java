/*
 * One record type serves every kind of library list entry, so a list of any kind holds the same
 * class. The constructor that ran decides which fields mean anything, and every field outside that
 * kind stays 0 or null.
 */
package app.music.library;

/**
 *  One entry of the library's lists: a song, an album, an artist or a genre.
 *  Each constructor fills the fields of its kind; the others keep their defaults.
 */

public class MediaEntry {

    /**
     * The id of whichever entry this is, set by every constructor.
     */
    public int id;
    /**
     * The song title, album title, artist name or genre name.
     */
    public String name;
    /**
     * Set only by the song and album constructors; 0 for artists and genres.
     */
    public int artistId;
    public String artist;
    public int albumId;
    public String album;
    /**
     * year is set only for songs and firstYear only for albums; the other one stays null.
     */
    public String year;
    public String firstYear;
    public String path;
    public String duration;
    /**
     * track is a song's number on its album, while tracks and albums are an artist's counts, songs
     * an album's and count a genre's.
     */
    public int track;
    public int tracks;
    public int albums;
    public int songs;
    public int count;

    /**
     * An artist with its number of tracks and albums.
     */
    public MediaEntry(int id, String name, int tracks, int albums) {
        this.id = id;
        this.name = name;
        this.tracks = tracks;
        this.albums = albums;
    }

    /**
     * A genre with its number of songs.
     */
    public MediaEntry(int id, String name, int count) {
        // Differs from the artist constructor only by having one int fewer after the name, so the
        // number of counts passed picks the kind.
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /**
     * A song.
     */
    public MediaEntry(int id, String title, int artistId, String artist, int albumId, String album,
                      String year, String path, String duration, int track) {
        this.id = id;
        this.name = title;
        this.artistId = artistId;
        this.artist = artist;
        this.albumId = albumId;
        this.album = album;
        this.year = year;
        this.path = path;
        this.duration = duration;
        this.track = track;
    }

    /**
     * An album with its artist, number of songs and first year.
     */
    public MediaEntry(int id, String album, String artist, int songs, String firstYear, int artistId) {
        this.id = id;
        this.name = album;
        this.artist = artist;
        this.songs = songs;
        this.firstYear = firstYear;
        this.artistId = artistId;
    }
}
