/*
 * When the contact lookup finishes, this callback shows the loaded contact's name in the popup
 * dialog's name text view.
 */
package com.obrorio.ui.popupmessage;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactNumberListener implements ContactsManager.ContactLoadedCallback {
    private PopupMessageDialog dialog;

    ContactNumberListener(PopupMessageDialog popupMessageDialog) {
        dialog = popupMessageDialog;
    }

    @Override
    public final void onContactLoaded(SimpleContact contact) {
        dialog.nameText.setText(contact.name);
    }
}
