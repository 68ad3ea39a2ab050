/*
 * When run, calls the static MainActivity.showInvitationMessage with the activity it was built
 * with.
 */
package com.obrorio.ui;

final class MainRefreshRunnable implements Runnable {
    private MainActivity activity;

    MainRefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.showInvitationMessage(this.activity);
    }
}
