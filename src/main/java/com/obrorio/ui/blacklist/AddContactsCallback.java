/*
 * Receives contacts looked up asynchronously for newly added numbers. It appends them to the copy
 * of the current list handed in by AddNumbersCallback, sorts it, and sends it to the activity's
 * handler as message 41, which replaces the adapter's items.
 */
package com.obrorio.ui.blacklist;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

import java.util.List;

final class AddContactsCallback implements ContactsManager.ContactsLoadedCallback {
    /**
     * Used only to reach the activity through its package field.
     */
    private AddNumbersCallback callback;
    private List contacts;

    AddContactsCallback(AddNumbersCallback callback, List contacts) {
        super();

        this.callback = callback;
        this.contacts = contacts;
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> contacts) {
        this.contacts.addAll(contacts);

        this.callback.activity.sortContacts(this.contacts);
        this.callback.activity.getHandler().sendMessage(
                this.callback.activity.getHandler().obtainMessage(41, this.contacts));
    }
}
