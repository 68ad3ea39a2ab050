/*
 * Dialog button listener that dismisses the dialog and then has ContextualModelContactsActivity
 * save its list, with no deletion step.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class ContextualModelCancelListener implements DialogInterface
        .OnClickListener {
    private ContextualModelContactsActivity activity;

    ContextualModelCancelListener(ContextualModelContactsActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.saveList();
    }
}
