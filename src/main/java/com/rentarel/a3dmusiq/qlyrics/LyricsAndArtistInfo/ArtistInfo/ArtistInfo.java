/*
 * Holds an artist's info as plain public fields. Gson and Java serialization both write every
 * field, so the stored copies carry the name from the info and the library's name alike.
 */
package com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo;

import java.io.Serializable;

/**
 * What the artist-info service tells of one artist. Kept in offline_artist_bio as Gson JSON and
 * in the artist-info cache as a serialized object.
 */
public class ArtistInfo implements Serializable {

    /**
     * The artist's name as the info gives it.
     */
    public String artist;
    /**
     * The library's name for the artist, set by ArtistInfoLoader.
     */
    public String myArtist;
    public String imgSmallUrl;

    /**
     * Implemented by the screens that show artist info.
     */
    public interface ArtistInfoCallback {
    }
}
