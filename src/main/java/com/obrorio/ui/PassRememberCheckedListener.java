/*
 * Ties the login button to a check box: checking it enables the button and unchecking it disables
 * it, without looking at any other field.
 */
package com.obrorio.ui;

import android.widget.CompoundButton;

final class PassRememberCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private LoginByPassFragment fragment;

    PassRememberCheckedListener(LoginByPassFragment loginByPassFragment) {
        this.fragment = loginByPassFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.loginButton.setEnabled(z);
    }
}
