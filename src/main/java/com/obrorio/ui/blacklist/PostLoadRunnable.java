/*
 * Runs the activity's bindAdapter once LoadContactsRunnable has finished, reaching the activity
 * through the loader's package field.
 */
package com.obrorio.ui.blacklist;

final class PostLoadRunnable implements Runnable {
    private LoadContactsRunnable loadTask;

    PostLoadRunnable(LoadContactsRunnable task) {
        this.loadTask = task;
    }

    @Override
    public final void run() {
        this.loadTask.activity.bindAdapter();
    }
}
