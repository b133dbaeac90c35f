/*
 * Shows the current track's album art on the now-playing screen and keeps it current while the
 * fragment is visible. onCreateView inflates the layout, binds albumArt through ButterKnife, takes
 * the player service from MyApp and creates a receiver that reloads the art. The receiver listens
 * for local "UPDATE_NOW_PLAYING" broadcasts between onResume and onPause, and onResume also loads
 * the art once. After the first layout, the image is moved vertically using offsets held by the
 * host activity. loadAlbumArt reads two preferences: background style 2 clears the image, and any
 * other style loads the art with Glide, using a fallback image picked by the default-art
 * preference.
 */
package com.rentarel.a3dmusiq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.music.library.MusicLibrary;
import app.music.utils.AlbumArtUtils;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.service.PlayerService;

/**
 * Fragment that shows album art.
 */
public class FragmentAlbumArt extends Fragment {

    /**
     * ImageView to show album art.
     */
    public ImageView albumArt;

    /**
     * Reference to PlayerService.
     */
    public PlayerService playerService;

    /**
     * BroadcastReceiver to get notified about now playing updates.
     */
    public BroadcastReceiver nowPlayingReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.rentarel.a3dmusiq.R.layout.fragment_album_art, container, false);
        // Fills albumArt from the inflated view, so it must run before anything touches albumArt.
        ButterKnife.bind(this, rootView);
        // Taken once per view creation; loadAlbumArt calls it without a null check, so it must be
        // set before the first load.
        playerService = MyApp.playerService;
        nowPlayingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Goes through the static helper, which simply calls loadAlbumArt on this
                // fragment.
                refreshAlbumArt(FragmentAlbumArt.this);
            }
        };
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (isAdded() && getActivity() != null) {

            if (Build.VERSION.SDK_INT >= 21) {
                 // Starts the activity's postponed enter transition now that the view exists; this
                 // method exists only on API 21 and later.
                 getActivity().startPostponedEnterTransition();
            }
            // Waits for the first layout pass so that albumArt.getHeight() holds the real measured
            // height.
            albumArt.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // The listener removes itself so the repositioning runs once; API 16
                            // renamed the removal method, and older versions need the deprecated
                            // name.
                            if (Build.VERSION.SDK_INT >= 16) {
                                albumArt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            else {
                                albumArt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            // Both casts assume the object returned by getActivity() is an
                            // ActivityNowPlaying; any other type throws ClassCastException.
                            float offset = ((ActivityNowPlaying) getActivity()).albumArtOffset;
                            float inset = ((ActivityNowPlaying) getActivity()).albumArtInset;
                            // When both values are zero, the layout position is kept. For example,
                            // offset 800, inset 200 and height 400 give y = 600/2 - 200 = 100;
                            // getHeight()/2 is integer division, so height 401 also subtracts 200.
                            if (inset != 0 || offset != 0) {
                                // position the art using the offsets measured by the activity
                                albumArt.setY((offset-inset)/2 - albumArt.getHeight()/2);
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When getContext() is null the receiver is not registered, but the art still loads once.
        if (getContext() != null) {
            // Registration here, paired with removal in onPause, means broadcasts reach
            // loadAlbumArt only while the fragment is resumed.
            LocalBroadcastManager.getInstance(
                    getContext()).registerReceiver(nowPlayingReceiver,
                            new IntentFilter("UPDATE_NOW_PLAYING"));
        }
        // Reloading on every resume picks up track changes whose broadcasts arrived while the
        // receiver was unregistered.
        loadAlbumArt();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(
                    getContext()).unregisterReceiver(nowPlayingReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reloads the album art of the given fragment.
     */
    public static void refreshAlbumArt(FragmentAlbumArt fragment) {
        // Lets the receiver trigger a reload on a specific fragment instance.
        fragment.loadAlbumArt();
    }

    /**
     * Loads the album art for the current song.
     */
    public final void loadAlbumArt() {

        // With no attached activity or no current track, the image that is already shown stays
        // unchanged.
        if (getActivity() != null && isAdded() && playerService.getCurrentTrack() != null) {

            // Defaults to style 1 when the preference was never set.
            int bgStyle = MyApp.preferences.getInt(getString(com.rentarel.a3dmusiq.R.string.pref_now_playing_back), 1);
            if (bgStyle == 2) {
                // Style 2 shows no art at all and starts no Glide request.
                albumArt.setImageBitmap(null);
            }
            else {

                // Glide.with(this) ties the request to this fragment's lifecycle; the URI comes
                // from the current track's album id.
                DrawableRequestBuilder<Uri> glide = Glide.with(this)
                        .load(MusicLibrary.getInstance().getAlbumArtUri(playerService.getCurrentTrack().albumId));
                // No fade-in, the image is cropped to fill the view, and both the source and the
                // transformed image are cached on disk.
                glide.dontAnimate();
                glide.centerCrop();
                glide.diskCacheStrategy(DiskCacheStrategy.ALL);
                // Defaults to 0 when unset. Only 0 and 1 set a listener and an error image; any
                // other value leaves the request without a fallback.
                int defaultArt = MyApp.preferences.getInt(getString(com.rentarel.a3dmusiq.R.string.pref_default_album_art), 0);
                switch (defaultArt) {
                    case 1:
                        // Both callbacks return false, so Glide still applies its normal handling
                        // and puts the result or the error image into the view.
                        glide.listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        });
                        // On a failed load, the placeholder from AlbumArtUtils is shown instead.
                        glide.error(AlbumArtUtils.getNoArtPlaceholder());
                        break;

                    case 0:
                        glide.listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        });
                        // On a failed load, a drawable bundled with the app is shown instead.
                        glide.error(com.rentarel.a3dmusiq.R.drawable.ic_batman_1);
                        break;
                }
                // Starts the request; Glide replaces any earlier request that targets the same
                // ImageView.
                glide.into(albumArt);
            }
        }
    }
}
