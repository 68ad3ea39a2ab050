/*
 * Handles the outcome of releasing selected contacts from the blacklist. Confirm and cancel only
 * end action mode. On success, the released numbers are removed from a copy of the shown items and
 * the rest is sent as message 21; on failure, message 22 is sent.
 */
package com.obrorio.ui.blacklist;

import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.data.message.SimpleContact;

import java.util.ArrayList;
import java.util.List;

final class LiberateCallback implements ContactRecoverDialog.RecoverListener {

    private BlacklistContactsActivity activity;

    LiberateCallback(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirmed() {
        this.activity.finishActionMode();
    }

    @Override
    public final void onCancelled() {
        this.activity.finishActionMode();
    }

    @Override
    public final void onRecovered(List<String> numbers, boolean result) {
        if (result) {
            List contactsList = new ArrayList();
            contactsList.addAll(this.activity.getContactItems());

            // Stepping i back after a removal re-checks the element that shifted into that slot.
            // For example, with [A, B, C] and A and B released: A is removed at 0, i goes to -1
            // and then 0, B is removed, and [C] is left.
            for (int i = 0; i < contactsList.size(); i++) {
                if (numbers.contains(((SimpleContact) contactsList.get(i)).phoneNumber)) {
                    // The report flag is reset on the contact object before it leaves the list.
                    if (((SimpleContact) contactsList.get(i)).report == 1) {
                        ((SimpleContact) contactsList.get(i)).report = 0;
                    }

                    contactsList.remove(contactsList.get(i));
                    i--;
                }
            }

            this.activity.getHandler().sendMessage(
                    this.activity.getHandler().obtainMessage(21, contactsList));
        } else {
            this.activity.getHandler().sendEmptyMessage(22);
        }
    }
}
