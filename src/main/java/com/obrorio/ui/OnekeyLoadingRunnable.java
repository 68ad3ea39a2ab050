/*
 * When run, clears the loading state of LoginByOnekeyActivity by calling setLoading(false).
 */
package com.obrorio.ui;

final class OnekeyLoadingRunnable implements Runnable {
    private LoginByOnekeyActivity activity;

    OnekeyLoadingRunnable(LoginByOnekeyActivity loginByOnekeyActivity) {
        this.activity = loginByOnekeyActivity;
    }

    @Override
    public final void run() {
        this.activity.setLoading(false);
    }
}
