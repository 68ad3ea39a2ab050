/*
 * Routes each change of the search text to the visible contacts fragment. The trimmed text is
 * stored in the activity's keyword and then handed to whichever fragment the activity's fragment
 * list and pager position select.
 */
package com.obrorio.ui;

import android.support.v7.widget.SearchView;

import com.jaldedor.log.AppLogger;

final class ContactSearchListener implements SearchView.OnQueryTextListener {
    private AllContanctsActivity activity;

    ContactSearchListener(AllContanctsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(final String s) {
        AppLogger.info("s.toString() " + s.toString());
        activity.keyword = s.toString().trim();
        // With one fragment, it is the all-contacts list. With more fragments, pager page 0 is the
        // missed-call list and page 1 is the all-contacts list; any other page gets no search.
        if (activity.fragments.size() == 1) {
            ((AllContanctsFragment) activity.fragments.get(0)).onKeywordChanged(activity.keyword);
        } else if (activity.pager.getCurrentItem() == 0) {
            ((OtherMissCallContactsFragment) activity.fragments.get(0)).search(activity.keyword);
        } else if (activity.pager.getCurrentItem() == 1) {
            ((AllContanctsFragment) activity.fragments.get(1)).onKeywordChanged(activity.keyword);
        }
        return true;
    }
}
