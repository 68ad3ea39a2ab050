package com.obrorio.ui.assiststant;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.search.contact.ContactSearcher;
import com.obrorio.util.PhoneNumbers;

import java.util.List;

/**
 * Turns the typed query into a chip: the best matching contact with a China Mobile number becomes
 * a local recipient at the number's 139 mailbox; with no such contact the query itself is added
 * as an address.
 */
final class ContactSearchCallback implements ContactSearcher.SearchCallback {
    private ContactChips chips;
    private boolean useLocal;
    private boolean useDomain;
    private String query;

    ContactSearchCallback(ContactChips chips, boolean useLocal, boolean useDomain, String query) {
        this.chips = chips;
        this.useLocal = useLocal;
        this.useDomain = useDomain;
        this.query = query;
    }

    @Override
    public final void onSearchFinished(String query, List<SimpleContact> contacts) {
        AppLogger.info("query " + query + " contacts " + contacts);
        for (SimpleContact contact : contacts) {
            if (contact.phoneNumber != null && PhoneNumbers.isChinaMobile(contact.phoneNumber)) {
                Email.EmailContact emailContact = new Email.EmailContact(true);
                emailContact.name = contact.name;
                emailContact.address = contact.phoneNumber + "@139.com";
                if (!this.chips.contacts.contains(emailContact)) {
                    this.chips.contacts.add(emailContact);
                    this.chips.addChip(emailContact);
                }
                return;
            }
        }
        this.chips.addContact(this.query, this.useLocal, this.useDomain);
    }
}
