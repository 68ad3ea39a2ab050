/*
 * Closes the manual number dialog and clears inputDialogPending so that onResume does not reopen
 * it.
 */
package com.obrorio.ui.blacklist;

import android.content.DialogInterface;

final class CancelInputDialogListener implements DialogInterface.OnClickListener {

    private BlacklistContactsActivity activity;

    CancelInputDialogListener(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.inputDialogPending = false;
    }
}
