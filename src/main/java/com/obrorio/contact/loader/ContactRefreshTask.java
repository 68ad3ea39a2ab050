/*
 * Removes the given ContactSetup from ContactsManager's change listeners;
 * ContactSetup.onContactsLoaded posts it to its handler once its one-time work is done.
 */
package com.obrorio.contact.loader;

final class ContactRefreshTask implements Runnable {
    private ContactSetup setup;

    ContactRefreshTask(ContactSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void run() {
        ContactsManager.getInstance().removeContactChangeListener(this.setup);
    }
}
