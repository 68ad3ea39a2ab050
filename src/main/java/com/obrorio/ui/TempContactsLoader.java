/*
 * Runnable that fills the contextual contacts list. When the activity's contextual manager is not
 * initialized, its allow numbers are reloaded from ContextualManager.queryAllowNumbers for tempId.
 * Contacts for those numbers are then fetched from ContactsManager, sorted and posted as message
 * 101.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.contact.loader.ContactsManager;

import java.util.ArrayList;
import java.util.List;

final class TempContactsLoader implements Runnable {
    private ContextualModelContactsActivity activity;
    private int tempId;

    TempContactsLoader(ContextualModelContactsActivity act, int id) {
        activity = act;
        tempId = id;
    }

    @Override
    public final void run() {
        AppLogger.info("isChangeTempContactNumbers " + activity.contextualManager
                .isInitialized());
        //未初始化时重新加载已设置的号码
        if (!activity.contextualManager.isInitialized()) {
            ArrayList contactses = ContextualManager.queryAllowNumbers(
                    tempId);
            AppLogger.info("contactses" + contactses);

            // Clearing before addAll replaces the numbers rather than appending, so a reload
            // leaves no duplicates of numbers already held.
            activity.contextualManager.getAllowNumbers().clear();
            activity.contextualManager.getAllowNumbers().addAll(contactses);
        }

        List<SimpleContact> contactList = ContactsManager.getInstance()
                .getContacts(activity.contextualManager.getAllowNumbers());

        activity.sortContacts(contactList);
        activity.postContacts(contactList);
    }
}
