/*
 * Clears the contact search when the search action view collapses, by passing an empty query and
 * true to the activity; expanding is always allowed.
 */
package com.obrorio.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class AllContanctsSearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    private AllContanctsActivity activity;

    AllContanctsSearchExpandListener(AllContanctsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the menu item expand.
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        activity.setSearchQuery("", true);
        return true;
    }
}
