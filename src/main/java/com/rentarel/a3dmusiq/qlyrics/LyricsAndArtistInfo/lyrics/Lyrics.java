/*
 * Holds a mutable lyrics record whose only constructor sets the status flag. Every text field
 * stays null and songId stays 0 until a fetcher fills them.
 */
package com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.lyrics;

import java.io.Serializable;

/**
 * The lyrics of one song as a source gave them. Kept in offline_lyrics as Gson JSON and in the
 * lyrics cache as a serialized object.
 */
public class Lyrics implements Serializable {

    /**
     * The status of the search: 1 found, -1 none or instrumental, -2 not found, -3 failed.
     */
    public int flag;
    public String artist;
    public String title;
    public String lyricsText;
    public String source;
    public String sourceURL;
    public String details;
    public String artistHint;
    public String titleHint;
    public int songId;

    public Lyrics(int flag) {
        this.flag = flag;
    }

    /**
     * A short text naming the song and its source, as "Title by Artist (Source)".
     */
    public String getSummary() {
        // Concatenation prints null fields as "null", e.g. title "Song", artist null and source
        // "Genius" give "Song by null (Genius)".
        return title + " by " + artist + " (" + source + ")";
    }

    /**
     * Implemented by the screens that show lyrics.
     */
    public interface LyricsCallback {
    }
}
