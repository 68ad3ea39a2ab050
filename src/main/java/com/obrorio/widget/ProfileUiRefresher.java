/*
 * Main-thread task posted once a yellow-page result is stored; it refreshes CallDialog's view.
 */
package com.obrorio.widget;

final class ProfileUiRefresher implements Runnable {
    private ProfileLoadCallback callback;

    ProfileUiRefresher(ProfileLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.thread.outer.refreshView();
    }
}
