/*
 * Looks up the required artist-bio TextView in the inflated view by its id. unbind holds no
 * references, so it has nothing to release.
 */
package com.rentarel.a3dmusiq.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rentarel.a3dmusiq.R;

import butterknife.internal.Utils;

public class FragmentArtistInfo_ViewBinding implements Unbinder {
  public FragmentArtistInfo_ViewBinding(FragmentArtistInfo target, View source) {
    TextView artBioText = Utils.findRequiredViewAsType(source, R.id.text_view_art_bio_frag, "field 'artBioText'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
