/*
 * Receives the loaded contact for the call dialog and tells CallDialog, through onContactMissing,
 * when the number has no matching contact.
 */
package com.obrorio.widget;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactCheckCallback implements ContactsManager.ContactLoadedCallback {
    private CallDialog outer;

    ContactCheckCallback(CallDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void onContactLoaded(SimpleContact contact) {
        // contact is dereferenced here first, so a null contact throws before the check below.
        AppLogger.info("contact.isContact() " + contact.hasContact());
        if (!contact.hasContact()) {
            this.outer.onContactMissing();
        }
    }
}
