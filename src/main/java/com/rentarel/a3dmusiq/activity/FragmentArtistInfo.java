package com.rentarel.a3dmusiq.activity;

import android.support.v4.app.Fragment;

import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo.ArtistInfo;

/**
 * Fragment to display artist information.
 */
public class FragmentArtistInfo extends Fragment
        implements ArtistInfo.ArtistInfoCallback {
}
