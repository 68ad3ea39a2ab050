/*
 * Runs the activity's bindAdapter after RefreshContactsRunnable has finished, reaching the
 * activity through the refresh task's field.
 */
package com.obrorio.ui.blacklist;

final class PostRefreshRunnable implements Runnable {
    private RefreshContactsRunnable refreshTask;

    PostRefreshRunnable(RefreshContactsRunnable task) {
        this.refreshTask = task;
    }

    @Override
    public final void run() {
        this.refreshTask.activity.bindAdapter();
    }
}
