/*
 * Adds the activity's pending number to the blacklist on a worker thread and reports the outcome
 * to the activity's handler. On success it takes the number off the allow list, looks up its
 * contact and merges it with the items already shown. It then sorts them, sends message 41 with
 * the new list and starts IncomingCallService. On failure it sends message 42.
 */
package com.obrorio.ui.blacklist;

import android.content.Intent;

import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.service.IncomingCallService;

import java.util.ArrayList;
import java.util.List;

final class AddBlacklistRunnable implements Runnable {

    private BlacklistContactsActivity activity;

    AddBlacklistRunnable(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        List numbers = new ArrayList(1);
        numbers.add(activity.addNumber);

        if (BlacklistManager.getInstance().addBlacklist(numbers, false)) {
            ContextualManager contextualManager = ContextualManager.getInstance(activity);
            List allowList = contextualManager.queryAllAllowNumbers(0);

            // A number added to the blacklist must no longer be on the allow list
            if (allowList.contains(activity.addNumber)) {
                List deleteNumbers = new ArrayList(1);
                deleteNumbers.add(activity.addNumber);

                ContextualManager ctxMngr = ContextualManager.getInstance(activity);
                ctxMngr.deleteAllowNumbers(deleteNumbers);
            }

            // getContacts returns its result directly, so the new contact is available at once for
            // the merge below.
            List contactsList = ContactsManager.getInstance().getContacts(numbers);
            List blacklist = new ArrayList();
            // Existing items come first, then the new contact. sortContacts decides the final
            // order before onMessage puts the list into the adapter.
            blacklist.addAll(activity.getContactItems());
            blacklist.addAll(contactsList);

            activity.sortContacts(blacklist);
            activity.getHandler().sendMessage(
                    activity.getHandler().obtainMessage(41, blacklist));

            activity.startService(new Intent(activity, IncomingCallService.class));
        } else {
            activity.getHandler().sendEmptyMessage(42);
        }

        // Cleared on both paths so that a later bindAdapter call, which needs a non-empty
        // addNumber, does not add the same number again.
        activity.addNumber = null;
    }
}
