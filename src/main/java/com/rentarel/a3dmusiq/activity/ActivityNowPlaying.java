/*
 * Inflates the now-playing layout. On first creation only, it adds the album-art fragment into its
 * container and the lyrics and artist-info fragments under tags.
 */
package com.rentarel.a3dmusiq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.rentarel.a3dmusiq.R;

/**
 * The now-playing screen: the album art, with the lyrics and artist-info fragments.
 */
public class ActivityNowPlaying extends FragmentActivity {

    /**
     * Offset and inset that FragmentAlbumArt places the art by; 0 while the layout has nothing
     * above or below the art to measure.
     */
    public float albumArtOffset;
    public float albumArtInset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        // After a recreation the fragment manager restores the fragments itself, so adding them
        // again here would make duplicates.
        if (savedInstanceState == null) {
            // The lyrics and artist-info fragments are added with a tag and no container view.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.now_playing_container, new FragmentAlbumArt())
                    .add(new FragmentLyrics(), "lyrics")
                    .add(new FragmentArtistInfo(), "artist_info")
                    .commit();
        }
    }
}
