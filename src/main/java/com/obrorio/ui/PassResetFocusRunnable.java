/*
 * Clears ready before asking focus for passwordView, so PassFocusChangeListener treats the next
 * focus gain it sees as a first one.
 */
package com.obrorio.ui;

final class PassResetFocusRunnable implements Runnable {
    private LoginByPassFragment fragment;

    PassResetFocusRunnable(LoginByPassFragment loginByPassFragment) {
        this.fragment = loginByPassFragment;
    }

    @Override
    public final void run() {
        this.fragment.ready = false;
        this.fragment.passwordView.requestFocus();
    }
}
