/*
 * Writes a loaded contact into one message item's contact line, formatted as the name followed
 * directly by the phone number in parentheses.
 */
package com.obrorio.ui.popupmessage;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactTitleListener implements ContactsManager.ContactLoadedCallback {
    private MessageViewHolder holder;

    ContactTitleListener(MessageViewHolder adapter) {
        this.holder = adapter;
    }

    @Override
    public final void onContactLoaded(SimpleContact contact) {
        holder.contactText.setText(contact.name + "(" + contact.phoneNumber + ")");
    }
}
