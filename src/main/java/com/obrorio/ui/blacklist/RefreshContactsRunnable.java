/*
 * Fetches the blacklist on a worker thread on the first visit and reports the outcome to the
 * activity's handler. A null fetch counts as failure and sends message 12. Otherwise the
 * first-visit flag is cleared and message 11 is sent, either empty or with the sorted contacts.
 * The contacts are built from queryBlacklistDetails, with id and report copied from the matching
 * entry. bindAdapter is posted afterwards in every case.
 */
package com.obrorio.ui.blacklist;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class RefreshContactsRunnable implements Runnable {

    /**
     * Package-visible so that PostRefreshRunnable can reach the activity.
     */
    final BlacklistContactsActivity activity;

    RefreshContactsRunnable(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        List blacklist = BlacklistManager.getInstance().fetchBlacklist();

        if (blacklist != null) {
            // Cleared only after a non-null fetch, so the next visit uses LoadContactsRunnable,
            // while failures keep refreshing on later visits.
            if (AppHelper.getBoolean("is_frist_into_blacklist", true)) {
                AppHelper.putBoolean("is_frist_into_blacklist", false);
            }

            // The fetched list's size chooses between the two forms of message 11, but the
            // contacts themselves come from queryBlacklistDetails.
            if (blacklist.size() != 0) {
                List blacklistMap = BlacklistManager.getInstance().queryBlacklistDetails();
                List numbersList = new ArrayList(blacklistMap.size());

                for (Iterator it = blacklistMap.iterator(); it.hasNext(); ) {
                    Map map = (Map) it.next();
                    String number = (String) map.get("number");

                    numbersList.add(number);
                }

                List contactsList = ContactsManager.getInstance().getContacts(numbersList);

                // Walks the contacts backwards; for each, the first details entry with an equal
                // number supplies the id and report, both parsed from strings.
                for (int i = contactsList.size() - 1; i >= 0; i--) {
                    for (Iterator it = blacklistMap.iterator(); it.hasNext(); ) {
                        Map map = (Map) it.next();
                        if (((SimpleContact) contactsList.get(i)).phoneNumber.equals(map.get("number"))) {
                            ((SimpleContact) contactsList.get(i)).id = Integer.valueOf((String) map.get("id")).intValue();
                            ((SimpleContact) contactsList.get(i)).report = Integer.valueOf((String) map.get("report"));
                            break;
                        }
                    }
                }

                AppLogger.info("contactsList.size() " + contactsList.size());
                activity.sortContacts(contactsList);
                activity.getHandler().sendMessage(
                        activity.getHandler().obtainMessage(11, contactsList));
            } else {
                // No list is attached, so onMessage shows the success toast and keeps the current
                // items.
                activity.getHandler().sendEmptyMessage(11);
            }
        } else {
            activity.getHandler().sendEmptyMessage(12);
        }

        // Posted even after a failure, so a number passed in the intent is still attempted.
        activity.getHandler().postDelayed(new PostRefreshRunnable(this), 10L);
    }
}
