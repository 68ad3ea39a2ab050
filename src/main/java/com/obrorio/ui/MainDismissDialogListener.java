/*
 * Dialog button that only dismisses the dialog; it does not keep the MainActivity passed to the
 * constructor.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class MainDismissDialogListener implements DialogInterface.OnClickListener {
    MainDismissDialogListener(MainActivity mainActivity) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
