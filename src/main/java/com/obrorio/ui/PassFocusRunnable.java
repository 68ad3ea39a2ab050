/*
 * When run, moves focus to the fragment's focusHolderView, away from whichever view currently has
 * it.
 */
package com.obrorio.ui;

final class PassFocusRunnable implements Runnable {
    private LoginByPassFragment fragment;

    PassFocusRunnable(LoginByPassFragment loginByPassFragment) {
        this.fragment = loginByPassFragment;
    }

    @Override
    public final void run() {
        this.fragment.focusHolderView.requestFocus();
    }
}
