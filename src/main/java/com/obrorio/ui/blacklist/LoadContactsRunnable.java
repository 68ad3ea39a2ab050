/*
 * Loads the stored blacklist on a worker thread and turns each entry into a contact, copying the
 * entry's id and report into it. The result is sorted and sent to the handler as message 0, or as
 * message 1 when the list is empty. Ten milliseconds later it posts PostLoadRunnable, so
 * bindAdapter runs after the list message has been queued.
 */
package com.obrorio.ui.blacklist;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class LoadContactsRunnable implements Runnable {
    /**
     * Package-visible so that PostLoadRunnable can reach the activity.
     */
    final BlacklistContactsActivity activity;

    LoadContactsRunnable(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        BlacklistManager blacklistManager = BlacklistManager.getInstance();
        // Each entry is a map with string values under number, id and report.
        List blacklist = blacklistManager.queryBlacklistDetails();
        List numbersList = new ArrayList(blacklist.size());

        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            Map map = (Map) it.next();
            String number = (String) map.get("number");

            numbersList.add(number);
        }

        List contactsList = ContactsManager.getInstance().getContacts(numbersList);

        // For each contact, the first entry with an equal number supplies the id and report; a
        // contact with no match keeps its own values. A non-numeric id or report string throws
        // NumberFormatException.
        for (int i = contactsList.size() - 1; i >= 0; i--) {
            for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
                Map map = (Map) it.next();
                if (((SimpleContact) contactsList.get(i)).phoneNumber.equals(map.get("number"))) {
                    ((SimpleContact) contactsList.get(i)).id = Integer.valueOf((String) map.get("id")).intValue();
                    ((SimpleContact) contactsList.get(i)).report = Integer.valueOf((String) map.get("report"));
                    break;
                }
            }
        }

        AppLogger.info("contactsList.size() " + contactsList.size());
        this.activity.sortContacts(contactsList);

        if (contactsList.size() > 0) {
            this.activity.getHandler().sendMessage(
                    this.activity.getHandler().obtainMessage(0, contactsList));
        } else {
            this.activity.getHandler().sendEmptyMessage(1);
        }

        // Posted on both paths, so a number passed in the intent is added even when the blacklist
        // was empty.
        this.activity.getHandler().postDelayed(new PostLoadRunnable(this), 10L);
    }
}
