package com.rentarel.a3dmusiq.activity;

import b.c.h.a.e_2;

import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo.ArtistInfo;

/**
 * Fragment to display artist information.
 */
public class FragmentArtistInfo extends e_2
        implements ArtistInfo.ArtistInfoCallback {
}
