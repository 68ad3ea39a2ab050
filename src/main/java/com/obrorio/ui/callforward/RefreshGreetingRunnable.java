/*
 * Posted to the UI thread after a delete so the fragment reloads its greeting list.
 */
package com.obrorio.ui.callforward;

final class RefreshGreetingRunnable implements Runnable {

    private DeleteGreetingTask task;

    RefreshGreetingRunnable(DeleteGreetingTask deleteGreetingTask) {
        this.task = deleteGreetingTask;
    }

    @Override
    public final void run() {
        this.task.fragment.refreshGreetings();
    }
}
