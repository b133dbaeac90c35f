/*
 * Looks up the required lyrics loading-animation view in the inflated layout by its id.
 * findRequiredViewAsType fails if that view is missing or of another type, and unbind does
 * nothing.
 */
package com.rentarel.a3dmusiq.activity;

import android.view.View;

import butterknife.Unbinder;

import com.rentarel.a3dmusiq.R;
import com.wang.avi.AVLoadingIndicatorView;

import butterknife.internal.Utils;

public class FragmentLyrics_ViewBinding implements Unbinder {
  public FragmentLyrics_ViewBinding(FragmentLyrics target, View source) {
    AVLoadingIndicatorView lyricLoadAnimation = Utils.findRequiredViewAsType(source, R.id.loading_lyrics_animation, "field 'lyricLoadAnimation'", AVLoadingIndicatorView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
