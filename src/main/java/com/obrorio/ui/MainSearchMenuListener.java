/*
 * Ties the search menu item to a SearchResultFragment. Expanding hides the create-message and more
 * items, stops voice playback and adds the fragment over the content view under the tag "search".
 * Collapsing reverses these steps and clears the query, and MainQueryTextListener looks up the
 * fragment by the same tag.
 */
package com.obrorio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import com.obrorio.R;
import com.obrorio.ui.conversation.SearchResultFragment;
import com.obrorio.voice.playback.VoicePlayer;

final class MainSearchMenuListener implements MenuItemCompat.OnActionExpandListener {
    private MainActivity activity;

    MainSearchMenuListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        MainActivity.setMenuItemVisible(this.activity, R.id.menu_create_message, false);
        MainActivity.setMenuItemVisible(this.activity, R.id.menu_more, false);
        VoicePlayer.getInstance(this.activity.getApplication(), false).stop();
        // The fragment is added, not replaced, so the main content stays beneath the search
        // results.
        this.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SearchResultFragment.newInstance(false), "search").commit();
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        MainActivity.setMenuItemVisible(this.activity, R.id.menu_create_message, true);
        MainActivity.setMenuItemVisible(this.activity, R.id.menu_more, true);
        this.activity.setSearchQuery("", true);
        VoicePlayer.getInstance(this.activity.getApplication(), false).stop();
        Fragment findFragmentByTag = this.activity.getSupportFragmentManager().findFragmentByTag("search");
        // Guards against a collapse when no fragment was added or it is already gone.
        if (findFragmentByTag != null) {
            this.activity.getSupportFragmentManager().beginTransaction().remove(findFragmentByTag).commit();
        }
        return true;
    }
}
