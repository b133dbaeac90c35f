package com.rentarel.a3dmusiq.service;

import app.music.library.Song;

/**
 * The player's state.
 */
public class PlayerService {

    /**
     * The track now playing, set by the player; null while nothing plays.
     */
    public Song currentTrack;

    public Song getCurrentTrack() {
        return currentTrack;
    }
}
