/*
 * Dialog button that replaces MainActivity with LoginByOnekeyActivity. The dialog is dismissed,
 * the login screen is started with the boolean extra "dynamic" set to true, and the main screen is
 * finished.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class MainOnekeyDialogListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainOnekeyDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(this.activity, LoginByOnekeyActivity.class);
        intent.putExtra("dynamic", true);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
