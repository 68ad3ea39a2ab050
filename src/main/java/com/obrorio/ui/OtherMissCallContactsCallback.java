/*
 * When contacts finish loading, appends them to the fragment's contacts, gives the adapter the
 * call counts and the loaded list, and hides the empty view and the loading indicator.
 */
package com.obrorio.ui;

import android.view.View;

import com.obrorio.data.message.SimpleContact;
import com.obrorio.contact.loader.ContactsManager;

import java.util.List;

final class OtherMissCallContactsCallback implements ContactsManager.ContactsLoadedCallback {
    private OtherMissCallContactsFragment fragment;

    OtherMissCallContactsCallback(OtherMissCallContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onContactsLoaded(final List<SimpleContact> contacts) {
        // The fragment's list, which the search task reads, gains this batch on top of what it
        // already held, while the adapter is given only this batch.
        fragment.contacts.addAll(contacts);
        fragment.adapter.setIgnoreCounts(fragment.callCounts);
        fragment.adapter.setItems(contacts);
        fragment.emptyView.setVisibility(View.GONE);
        fragment.activity.hideLoading();
    }
}
