package com.obrorio.ui;

/**
 * Puts the fragment's get-code button back through resetGetCodeButton.
 */
final class DynamicLoadingRunnable implements Runnable {
    private LoginByDynamicFragment fragment;

    DynamicLoadingRunnable(LoginByDynamicFragment loginByDynamicFragment) {
        this.fragment = loginByDynamicFragment;
    }

    /**
     * Passes true to resetGetCodeButton; what true means is decided there.
     */
    @Override
    public final void run() {
        this.fragment.resetGetCodeButton(true);
    }
}
