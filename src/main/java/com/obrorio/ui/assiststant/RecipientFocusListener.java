package com.obrorio.ui.assiststant;

import android.view.View;

/**
 * The voice attachment panel comes back while a recipient field has focus; ContentFocusListener
 * hides it for the subject and body.
 */
final class RecipientFocusListener implements View.OnFocusChangeListener {

    private SendEmailActivity activity;

    RecipientFocusListener(SendEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.bottomPanel.setVisibility(View.VISIBLE);
        }
    }
}
