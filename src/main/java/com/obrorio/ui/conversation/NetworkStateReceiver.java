/*
 * Receiver that shows or hides the fragment's networkLayout based on b_2.d for the host activity.
 * On each broadcast it also hides the create-message item while search is expanded.
 */
package com.obrorio.ui.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.obrorio.R;

final class NetworkStateReceiver extends BroadcastReceiver {
    private ConversationFragment fragment;

    NetworkStateReceiver(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A true result hides the layout; a false result shows it.
        if (android.support.v4.app.b_2.d(fragment.mainActivity)) {
            this.fragment.networkLayout.setVisibility(View.GONE);
        } else {
            this.fragment.networkLayout.setVisibility(View.VISIBLE);
        }
        // The menu may not exist yet. When the search item's action view is expanded,
        // setMenuItemVisible gets the create-message id and false.
        if (this.fragment.optionsMenu != null) {
            MenuItem searchMenuItem = this.fragment.optionsMenu.findItem(R.id.menu_search);
            if (searchMenuItem != null && android.support.v4.view.MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
                ConversationFragment.setMenuItemVisible(this.fragment, R.id.menu_create_message, false);
            }
        }
    }
}
