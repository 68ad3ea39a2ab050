/*
 * Skips the first focus gain after ready is cleared and calls changeFocus on every later gain;
 * losing focus does nothing.
 */
package com.obrorio.ui;

import android.view.View;

import com.jaldedor.log.AppLogger;

final class PassFocusChangeListener implements View.OnFocusChangeListener {
    private LoginByPassFragment fragment;

    PassFocusChangeListener(LoginByPassFragment loginByPassFragment) {
        this.fragment = loginByPassFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        AppLogger.info("hasFocus " + z + " isChangeFocus " + this.fragment.ready);
        if (!z) {
            return;
        }
        // After PassResetFocusRunnable clears ready, the next gain seen here only sets it back to
        // true.
        if (this.fragment.ready) {
            this.fragment.changeFocus();
        } else {
            this.fragment.ready = true;
        }
    }
}
