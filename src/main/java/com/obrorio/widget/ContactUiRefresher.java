/*
 * Main-thread task posted by ContactLookupThread right after the contact is applied; it refreshes
 * CallDialog's view.
 */
package com.obrorio.widget;

final class ContactUiRefresher implements Runnable {
    private ContactLookupThread thread;

    ContactUiRefresher(ContactLookupThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.outer.refreshView();
    }
}
