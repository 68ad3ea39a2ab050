/*
 * Handles the outcome of reporting selected contacts. On success, the matching contacts in the
 * activity's list get report 1 in place and message 31 is sent; on failure, message 32 is sent.
 * Action mode ends after either outcome and on cancel.
 */
package com.obrorio.ui.blacklist;

import com.obrorio.contact.BlacklistAddDialog;
import com.obrorio.data.message.SimpleContact;

import java.util.Iterator;
import java.util.List;

final class ReportCallback implements BlacklistAddDialog.BlacklistListener {

    private BlacklistContactsActivity activity;

    ReportCallback(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancelled() {
        this.activity.finishActionMode();
    }

    @Override
    public final void onAdded(List<String> numbers, boolean result) {
        if (result) {
            // No copy is made: the contact objects from getContactItems are changed directly, and
            // message 31 carries no new list.
            List contactsList = this.activity.getContactItems();
            Iterator it = contactsList.iterator();

            while (it.hasNext()) {
                SimpleContact contact = (SimpleContact) it.next();
                if (numbers.contains(contact.phoneNumber)) {
                    contact.report = 1;
                }
            }
            this.activity.getHandler().sendEmptyMessage(31);
        } else {
            this.activity.getHandler().sendEmptyMessage(32);
        }
        this.activity.finishActionMode();
    }
}
