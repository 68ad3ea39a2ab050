/*
 * Click listener for a contact row's action button. It passes the phone number captured when the
 * row was bound to the adapter's sendInvite.
 */
package com.obrorio.ui.contacts;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private ContactListAdapter adapter;
    private String number;

    ActionClickListener(ContactListAdapter contactListAdapter, String str) {
        adapter = contactListAdapter;
        number = str;
    }

    @Override
    public final void onClick(View view) {
        adapter.sendInvite(number);
    }
}
