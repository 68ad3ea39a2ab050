/*
 * Default query listener: each text change is logged and passed to onNumberRemoved, which restores
 * or searches the list. Returning false on submit leaves submission to the SearchView's own
 * handling.
 */
package com.obrorio.ui;

import android.support.v7.widget.SearchView;

import com.jaldedor.log.AppLogger;

final class SearchQueryListener
            implements SearchView.OnQueryTextListener {
        private ContactListActivity activity;

        SearchQueryListener(ContactListActivity act) {
            activity = act;
        }

        @Override
        public final boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public final boolean onQueryTextChange(String newText) {
            AppLogger.info(newText);
            activity.onNumberRemoved(newText.toString());
            return true;
        }
    }
