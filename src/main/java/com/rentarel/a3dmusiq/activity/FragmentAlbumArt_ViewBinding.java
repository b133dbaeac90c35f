/*
 * Finds the required album-art ImageView in the inflated view and stores it in the fragment.
 * unbind clears that field and drops the target, so any later call does nothing.
 */
package com.rentarel.a3dmusiq.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.rentarel.a3dmusiq.R;

import butterknife.internal.Utils;

public class FragmentAlbumArt_ViewBinding implements Unbinder {
  private FragmentAlbumArt target;

  public FragmentAlbumArt_ViewBinding(FragmentAlbumArt target, View source) {
    this.target = target;
    target.albumArt = Utils.findRequiredViewAsType(source, R.id.album_art_now_playing, "field 'albumArt'", ImageView.class);
  }

  @Override
  public void unbind() {
    if (target != null) {
      target.albumArt = null;
      target = null;
    }
  }
}
