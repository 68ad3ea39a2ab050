/*
 * Negative-button listener whose click only dismisses the dialog, so nothing gets saved.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(GreetingBindCallback bindCallback) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
