package com.obrorio.ui;

/**
 * Applies the default mode, then handles the launching intent.
 */
final class MainStartupRunnable implements Runnable {
    private MainActivity activity;

    MainStartupRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Mode is set first so intent handling starts from defaultMode.
     */
    @Override
    public final void run() {
        this.activity.setMode(this.activity.defaultMode);
        this.activity.handleIntent(this.activity.getIntent());
    }
}
