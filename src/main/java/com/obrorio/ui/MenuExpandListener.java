/*
 * Lets a collapsible menu item expand and collapse freely by returning true from both callbacks,
 * with no further action.
 */
package com.obrorio.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class MenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    MenuExpandListener(SelectContactsActivity activity) {
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }
}
