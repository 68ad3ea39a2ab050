/*
 * Dialog button that dismisses the dialog and then finishes MainActivity, closing the main screen.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class MainExitDialogListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainExitDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
