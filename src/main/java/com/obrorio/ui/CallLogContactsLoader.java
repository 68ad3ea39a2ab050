/*
 * Runnable that attaches contact records to the call log entries of CallLogContactsActivity. After
 * CallLogContactsActivity.prepareLoading, it collects the number of each entry in
 * activity.callLogContacts and asks ContactsManager for the matching contacts. It stores each
 * match on every entry with an equal number, then sends message 1 to activity.loadHandler.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.CallLogContact;
import com.obrorio.contact.loader.ContactsManager;

import java.util.ArrayList;
import java.util.List;

final class CallLogContactsLoader implements Runnable {
    private CallLogContactsActivity activity;

    CallLogContactsLoader(CallLogContactsActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        CallLogContactsActivity.prepareLoading(activity);

        List<String> numbers = new ArrayList();
        //检索联系人
        for (CallLogContact callLog : activity.callLogContacts) {
            numbers.add(callLog.getNumber());
        }
        AppLogger.info("numbers.size() " + numbers.size());

        List<SimpleContact> contactList = ContactsManager.getInstance()
                .getContacts(numbers);
        // The scan is contacts times entries. Duplicate numbers in the log all get the same
        // contact, and an entry with no match is left untouched.
        for (SimpleContact contact : contactList) {
            for (CallLogContact callLog : activity.callLogContacts) {
                if (callLog.getNumber().equals(contact.phoneNumber)) {
                    callLog.setContact(contact);
                }
            }
        }
        AppLogger.info("contacts.size() " + activity.callLogContacts.size());
        activity.loadHandler.sendEmptyMessage(1);
    }
}
