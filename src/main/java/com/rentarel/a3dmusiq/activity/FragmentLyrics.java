/*
 * Declares the lyrics fragment as a RecyclerView item-touch listener, an action-mode callback, a
 * click listener and a lyrics callback. Every handler shown is either empty or returns false.
 */
package com.rentarel.a3dmusiq.activity;

import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.app.Fragment;

import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.lyrics.Lyrics;

public class FragmentLyrics extends Fragment
        implements RecyclerView.OnItemTouchListener,
        Lyrics.LyricsCallback, ActionMode.Callback, View.OnClickListener
{

    /**
     * Returning false makes the framework abort the action mode, so the other action-mode methods
     * here do nothing visible.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    /**
     * Returning false never claims a gesture, so the RecyclerView handles touches normally and
     * onTouchEvent below is not called.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv,
                                         MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onClick(View view) {

    }
}
