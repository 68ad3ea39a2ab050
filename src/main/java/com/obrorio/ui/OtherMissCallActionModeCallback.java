/*
 * Drives the selection action mode of the missed-call contacts list. It adds one always-visible
 * recommend item and checks the selection size when that item is tapped. On exit, it clears the
 * fragment's action mode reference and ends selection.
 */
package com.obrorio.ui;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.obrorio.R;

final class OtherMissCallActionModeCallback implements ActionMode.Callback {
    private OtherMissCallContactsFragment fragment;

    OtherMissCallActionModeCallback(OtherMissCallContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Item ID 2 is matched in onActionItemClicked.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_recommend), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // A valid selection holds 1 to 10 contacts: 0 or, for example, 11 only shows a toast
            // and leaves the mode open, while 5 is passed to sendSms.
            case 2:
                // 推荐联系人
                if (fragment.adapter.getSelectedItems().isEmpty()) {
                    fragment.activity.showToast("请先选择联系人");
                } else if (fragment.adapter.getSelectedItems().size() > 10) {
                    fragment.activity.showToast("选择不能多于十个联系人");
                } else {
                    fragment.activity.sendSms(fragment.adapter.getSelectedItems());
                }
                break;
        }
        // Returns false even after handling the item, and the mode is not finished here.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // The reference is cleared first, so it is already null when finishActionMode runs.
        fragment.actionMode = null;
        fragment.finishActionMode();
    }
}
