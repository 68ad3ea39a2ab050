/*
 * Turns the result code from the add-to-blacklist dialog into activity updates. Code 41 starts an
 * asynchronous contact lookup for the added numbers. Codes 42 and 43 are forwarded as empty
 * handler messages that show failure toasts, and any other code is ignored.
 */
package com.obrorio.ui.blacklist;

import java.util.ArrayList;
import java.util.List;

import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class AddNumbersCallback implements BlacklistDialogHelper.OnBlacklistListener {
    /**
     * Package-visible so that AddContactsCallback can reach the activity.
     */
    final BlacklistContactsActivity activity;

    AddNumbersCallback(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBlacklistSelected(List<String> numbers, boolean showTips, int code) {
        switch (code) {
            case 41: {
                // A new ArrayList filled from getContactItems, so AddContactsCallback can append
                // to it without changing that list; the merged copy reaches the adapter only
                // through message 41.
                List contactsList = new ArrayList<SimpleContact>();
                contactsList.addAll(this.activity.getContactItems());

                ContactsManager.getInstance().getContactsAsync(numbers,
                        new AddContactsCallback(this, contactsList));
                break;
            }
            case 42: {
                this.activity.getHandler().sendEmptyMessage(42);
                break;
            }
            case 43: {
                this.activity.getHandler().sendEmptyMessage(43);
                break;
            }
        }
    }
}
