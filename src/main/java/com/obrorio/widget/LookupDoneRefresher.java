/*
 * Final main-thread task posted by ContactLookupThread after its lookup steps are issued; it
 * refreshes CallDialog's view.
 */
package com.obrorio.widget;

final class LookupDoneRefresher implements Runnable {
    private ContactLookupThread thread;

    LookupDoneRefresher(ContactLookupThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.outer.refreshView();
    }
}
