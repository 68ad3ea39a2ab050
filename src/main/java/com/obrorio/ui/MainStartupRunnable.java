package com.obrorio.ui;

/**
 * Selects the current tab, then handles the launching intent.
 */
final class MainStartupRunnable implements Runnable {
    private MainActivity activity;

    MainStartupRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The tab is selected first so intent handling starts from currentTab.
     */
    @Override
    public final void run() {
        this.activity.selectTab(this.activity.currentTab);
        this.activity.handleIntent(this.activity.getIntent());
    }
}
