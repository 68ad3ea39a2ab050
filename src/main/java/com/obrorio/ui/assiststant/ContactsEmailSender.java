/*
 * Callback for a batch contact load that turns each loaded contact into a local email contact
 * built from its phone number. Each contact is added to the email's recipients or carbon copies,
 * depending on the mode given at construction.
 */
package com.obrorio.ui.assiststant;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

import java.util.Iterator;
import java.util.List;

final class ContactsEmailSender implements ContactsManager.ContactsLoadedCallback {
    private SendEmailActivity activity;
    private int mode;

    ContactsEmailSender(SendEmailActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> contacts) {
        Iterator iterator = contacts.iterator();

        while (iterator.hasNext()) {
            SimpleContact contact = (SimpleContact) iterator.next();
            AppLogger.verbose("联系人：" + contact, new Object[0]);
            Email.EmailContact emailContact = new Email.EmailContact(true);
            // The address is the phone number plus the fixed mail domain, and the name falls back
            // to that address when no contact matched.
            emailContact.address = contact.phoneNumber + "@139.com";
            if (contact.hasContact()) {
                emailContact.name = contact.name;
            } else {
                emailContact.name = emailContact.address;
            }

			// 86 adds to the recipients, 87 to the carbon copies
			if(mode == 86) {
				try {
					activity.email.addSendTo(emailContact);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure is reported for that contact and the loop carries on; any mode
					// other than 86 or 87 adds nothing.
					activity.onAddContactFailed();
				}			
			}else if(mode == 87) {
				try {
					activity.email.addCopyTo(emailContact);
				} catch (Exception e) {
					e.printStackTrace();
					activity.onAddContactFailed();
				}		
			}
        }

        // Both chip rows are redrawn once after the loop, whichever mode was used.
        activity.contactChips.refreshChips();
        activity.copyToChips.refreshChips();
    }
}
