/*
 * Expand and collapse listener for the search item. Both callbacks return true, so the item always
 * expands and collapses. Collapsing clears the query through setSearchQuery("", true). Once data
 * is loaded and the list is not empty, it also shows the letter index again.
 */
package com.obrorio.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

final class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
        private ContactListActivity activity;

        SearchMenuListener(ContactListActivity act) {
            activity = act;
        }

        @Override
        public final boolean onMenuItemActionExpand(MenuItem menuItem) {
            return true;
        }

        @Override
        public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
            activity.setSearchQuery("", true);
            if (activity.dataLoaded) {
                if (!activity.adapter2.isDataEmpty()) {
                    ContactListActivity.setViewVisibility(activity.letterIndexView, View.VISIBLE);
                }
            }
            return true;
        }
    }
