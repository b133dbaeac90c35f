package com.rentarel.a3dmusiq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import app.music.library.Song;
import app.stubs.media.MediaStoreProvider;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentAlbumArtTest {

    /**
     * Sets only albumId, the one field these tests vary between tracks.
     */
    private static Song track(int albumId) {
        Song song = new Song();
        song.albumId = albumId;
        return song;
    }

    private static void setPref(int key, int value) {
        // The key is the text of the string resource, not its ID. commit() writes synchronously,
        // so the value is stored before the next broadcast is handled.
        MyApp.preferences.edit().putInt(MyApp.context.getString(key), value).commit();
    }

    /** Sends the player's update and waits until the art view shows something new. */
    private static Drawable update(ImageView art) throws Exception {
        // This is read before sending so that await can tell a freshly set drawable from the one
        // already shown.
        Drawable before = art.getDrawable();
        LocalBroadcastManager.getInstance(MyApp.context).sendBroadcast(new Intent("UPDATE_NOW_PLAYING"));
        return await(art, before);
    }

    private static Drawable await(ImageView art, Drawable before) throws Exception {
        // Polls at most 60 times with a 50 ms sleep each, about 3 seconds, because the drawable
        // may be set later than the broadcast. Idling the main looper on each round runs whatever
        // was posted to it.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable now = art.getDrawable();
            // A null drawable, or the very same object as before, counts as no change. With before
            // null, the first non-null drawable ends the wait.
            if (now != null && now != before) {
                break;
            }
            Thread.sleep(50);
        }
        // On timeout this returns whatever is shown, possibly null or the old drawable, so the
        // caller's assertion is what fails.
        return art.getDrawable();
    }

    @Test
    public void showsTheTracksArtAndTheDefaultArtWhenThereIsNone() throws Exception {
        // The provider must be registered under "media" before loadSample inserts through the
        // resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.loadSample(MyApp.context.getContentResolver(), new File("stubs/sample"));
        // Album 1 of the sample has art, album 2 has none
        MyApp.playerService.currentTrack = track(1);
        ActivityNowPlaying activity = Robolectric.buildActivity(ActivityNowPlaying.class).setup().get();
        ImageView art = (ImageView) activity.findViewById(R.id.album_art_now_playing);
        // A loaded track image arrives as a GlideBitmapDrawable rather than a drawable made from a
        // resource.
        assertTrue(await(art, null) instanceof GlideBitmapDrawable);

        MyApp.playerService.currentTrack = track(2);
        // With album 2 having no art and the preferences untouched, the fallback is ic_batman_1.
        // getCreatedFromResId gives the resource a drawable was made from.
        assertEquals(R.drawable.ic_batman_1, shadowOf(update(art)).getCreatedFromResId());
        setPref(R.string.pref_default_album_art, 1);
        // Setting pref_default_album_art to 1 switches the fallback to ic_no_art.
        assertEquals(R.drawable.ic_no_art, shadowOf(update(art)).getCreatedFromResId());
        setPref(R.string.pref_now_playing_back, 2);
        // setImageBitmap(null) leaves an empty BitmapDrawable
        assertNull(((BitmapDrawable) update(art)).getBitmap());
    }

    @Test
    public void offsetAndInsetPlaceTheArt() {
        MyApp.playerService.currentTrack = null;
        ActivityController<ActivityNowPlaying> controller = Robolectric.buildActivity(ActivityNowPlaying.class).create();
        // Both fields are set after create() but before start(), so they are in place when
        // visible() lays the view out.
        controller.get().albumArtOffset = 400;
        controller.get().albumArtInset = 100;
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView art = (ImageView) controller.get().findViewById(R.id.album_art_now_playing);
        // (400 - 100) / 2 less half the height, which is 0 with no art loaded
        assertEquals(0, art.getHeight());
        assertEquals(150f, art.getY(), 0f);
    }
}
