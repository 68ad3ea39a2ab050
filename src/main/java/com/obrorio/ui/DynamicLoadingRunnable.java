package com.obrorio.ui;

/**
 * Ends the one-second guard against repeated get-code clicks.
 */
final class DynamicLoadingRunnable implements Runnable {
    private LoginByDynamicFragment fragment;

    DynamicLoadingRunnable(LoginByDynamicFragment loginByDynamicFragment) {
        this.fragment = loginByDynamicFragment;
    }

    /**
     * The button itself stays disabled until the countdown ends.
     */
    @Override
    public final void run() {
        this.fragment.canGetCode = true;
    }
}
