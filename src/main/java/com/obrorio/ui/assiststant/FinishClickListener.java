/*
 * A dialog button listener that closes the dialog and then finishes the owning activity, whichever
 * button was clicked.
 */
package com.obrorio.ui.assiststant;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

    private SendEmailActivity activity;

    FinishClickListener(SendEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
