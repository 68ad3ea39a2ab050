/*
 * Callback for a single contact lookup that turns the result into an email contact, appends it to
 * the chip list's contacts and shows its chip.
 */
package com.obrorio.ui.assiststant;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactChipAdder implements ContactsManager.ContactLoadedCallback {
    private ContactChips chips;
    private boolean useLocal;
    private boolean useDomain;
    private String address;

    ContactChipAdder(ContactChips chips, boolean useLocal, boolean useDomain, String address) {
        this.chips = chips;
        this.useLocal = useLocal;
        this.useDomain = useDomain;
        this.address = address;
    }

    @Override
    public final void onContactLoaded(SimpleContact contact) {
        Email.EmailContact emailContact = new Email.EmailContact(this.useLocal);
        // With useDomain, the fixed mail domain is appended to the address, so "12345" becomes
        // "12345" plus that suffix; otherwise the address is used as given.
        emailContact.address = this.useDomain ? this.address + "@139.com" : this.address;
        if (contact.hasContact()) {
            emailContact.name = contact.name;
        } else {
            // When no contact matched, the address doubles as the display name.
            emailContact.name = emailContact.address;
        }

        // The list entry is added before the chip because other listeners map a chip's child index
        // to a list position.
        this.chips.contacts.add(emailContact);
        this.chips.addChip(emailContact);
    }
}
