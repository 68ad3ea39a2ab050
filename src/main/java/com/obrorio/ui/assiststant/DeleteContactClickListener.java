/*
 * Handles the delete button in a contact chip's popup by closing the popup, removing the contact
 * and redrawing the chips.
 */
package com.obrorio.ui.assiststant;

import android.view.View;
import android.widget.PopupWindow;

final class DeleteContactClickListener implements View.OnClickListener {
    private PopupWindow popup;
    private Email.EmailContact contact;
    private ContactChips chips;
    private int index;

    DeleteContactClickListener(ContactChips chips, PopupWindow window, Email.EmailContact contact, int index) {
        this.chips = chips;
        this.popup = window;
        this.contact = contact;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
        com.jaldedor.log.AppLogger.verbose("lengh:%d,contact :%s",this.chips.contacts.size(),this.contact.toString());
        // Removal uses the index captured when the popup opened, and the contact object is only
        // logged.
        this.chips.contacts.remove(index);
        this.chips.refreshChips();
    }
}
