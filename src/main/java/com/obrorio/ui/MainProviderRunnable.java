package com.obrorio.ui;

import com.obrorio.data.provider.RelationStore;

/**
 * Replaces the activity's relations with the result of a server sync.
 */
final class MainProviderRunnable implements Runnable {
    private MainActivity activity;

    MainProviderRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The field is overwritten whole, on whichever thread runs this.
     */
    @Override
    public final void run() {
        this.activity.relations = new RelationStore(this.activity.getApplicationContext()).syncFromServer();
    }
}
