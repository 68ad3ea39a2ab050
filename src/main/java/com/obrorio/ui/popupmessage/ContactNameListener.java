/*
 * Fills the popup dialog's area text once a contact is loaded. The contact's own area is used when
 * it is not empty; otherwise AreaLookup is asked about the dialog's current message number.
 */
package com.obrorio.ui.popupmessage;

import android.text.TextUtils;

import com.obrorio.contact.AreaLookup;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactNameListener implements ContactsManager.ContactLoadedCallback {
    final PopupMessageDialog dialog;

    ContactNameListener(PopupMessageDialog popupMessageDialog) {
        dialog = popupMessageDialog;
    }

    @Override
    public final void onContactLoaded(SimpleContact contact) {
        if(!TextUtils.isEmpty(contact.area)) {
            dialog.areaText.setText(contact.area);
        } else {
            String area;
            // A non-null return is shown immediately; otherwise the text changes only if
            // AreaLookup later calls ContactLookupCallback.
            if((area = AreaLookup.lookupArea(dialog.getContext(), dialog.currentMessage.number, new ContactLookupCallback(this))) != null) {
                dialog.areaText.setText(area);
            }
        }

    }
}
