package com.rentarel.a3dmusiq.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.rentarel.a3dmusiq.R;

import d.a.b_2;

public class FragmentAlbumArt_ViewBinding implements Unbinder {
  public FragmentAlbumArt_ViewBinding(FragmentAlbumArt target, View source) {
    // Throws if the id is missing; the quoted text names the field in that error.
    target.albumArt = b_2.b(source, R.id.album_art_now_playing, "field 'albumArt'", ImageView.class);
  }
}
