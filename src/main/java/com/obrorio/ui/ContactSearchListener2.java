/*
 * Forwards each change of the search text to activity.onNumberAdded and logs it. Submission is
 * left to the SearchView's default handling, because onQueryTextSubmit returns false.
 */
package com.obrorio.ui;

import android.support.v7.widget.SearchView;

import com.jaldedor.log.AppLogger;

final class ContactSearchListener2
        implements SearchView.OnQueryTextListener {
    private SelectContactsActivity activity;

    ContactSearchListener2(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        AppLogger.info(newText);
        activity.onNumberAdded(newText.toString());
        return true;
    }
}
