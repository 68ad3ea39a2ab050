/*
 * Forwards each change of the search text to the SearchResultFragment that MainSearchMenuListener
 * adds under the tag "search". Submits are left to SearchView's default handling.
 */
package com.obrorio.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;

import com.obrorio.ui.conversation.SearchResultFragment;

final class MainQueryTextListener implements SearchView.OnQueryTextListener {
    private MainActivity activity;

    MainQueryTextListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        Fragment findFragmentByTag = this.activity.getSupportFragmentManager().findFragmentByTag("search");
        // This is null while no search fragment is attached; the text change is then dropped but
        // still reported as handled.
        if (findFragmentByTag != null) {
            ((SearchResultFragment) findFragmentByTag).updateSearchKeyword(str);
        }
        return true;
    }
}
