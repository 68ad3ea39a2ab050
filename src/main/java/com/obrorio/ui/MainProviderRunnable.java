package com.obrorio.ui;

import com.obrorio.data.provider.RelationStore;

/**
 * Sets the activity's dataLoaded flag to the result of a server sync of the relations.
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
        this.activity.dataLoaded = new RelationStore(this.activity.getApplicationContext()).syncFromServer();
    }
}
