/*
 * Receives loaded contacts and turns two phone addresses into email recipients of the activity's
 * draft: the primary address goes to the send-to list and the secondary one to the copy-to list.
 * Each address is matched against contact phone numbers and named from the contact when it has
 * one, and the recipient views are refreshed at the end.
 */
package com.obrorio.ui.assiststant;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.ui.assiststant.Email.EmailContact;

import java.util.List;

final class ContactLookupCallback implements ContactsManager.ContactsLoadedCallback {

    private SendEmailActivity activity;
    private String primaryAddress;
    private String secondaryAddress;

    /**
     * Both addresses must be non-null, since equals is called on them for every contact.
     */
    ContactLookupCallback(SendEmailActivity activity, String primaryAddress, String secondaryAddress) {
        this.activity = activity;
        this.primaryAddress = primaryAddress;
        this.secondaryAddress = secondaryAddress;
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> contacts) {
        AppLogger.info("contacts " + contacts);

        SimpleContact primaryContact = null;
        SimpleContact secondaryContact = null;

        // A later contact with the same number replaces an earlier match, so the last match wins.
        for (SimpleContact contact : contacts) {
            if (primaryAddress.equals(contact.phoneNumber)) {
                primaryContact = contact;
            }
            if (secondaryAddress.equals(contact.phoneNumber)) {
                secondaryContact = contact;
            }
        }
        if (primaryContact != null) {
            try {
                EmailContact emailContact = new EmailContact(false);
                emailContact.address = primaryAddress;
                // Without a linked contact, the address itself is used as the displayed name.
                if (primaryContact.hasContact()) {
                    emailContact.name = primaryContact.name;
                } else {
                    emailContact.name = emailContact.address;
                }

                // A failure adding one recipient is printed and does not stop the copy-to step.
                activity.email.addSendTo(emailContact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (secondaryContact != null) {
            try {
                EmailContact emailContact = new EmailContact(false);
                emailContact.address = secondaryAddress;
                if (secondaryContact.hasContact()) {
                    emailContact.name = secondaryContact.name;
                } else {
                    emailContact.name = emailContact.address;
                }

                activity.email.addCopyTo(emailContact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when neither address matched.
        activity.updateRecipientViews();
    }
}
