/*
 * Hides the activity's bottom panel whenever an editor gains focus, and selects all of the subject
 * text when the subject field is the one focused.
 */
package com.obrorio.ui.assiststant;

import android.view.View;

import com.jaldedor.log.AppLogger;

final class ContentFocusListener implements View.OnFocusChangeListener {

    private SendEmailActivity activity;

    ContentFocusListener(SendEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            activity.bottomPanel.setVisibility(View.GONE);
            if (v == activity.subjectEditText) {
                AppLogger.verbose(" ");
                activity.subjectEditText.selectAll();
            }
        }
    }
}
