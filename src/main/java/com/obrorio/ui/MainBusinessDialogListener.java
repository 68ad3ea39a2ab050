/*
 * Dialog button that reports goToBusinessUi with 2, starts BusinessManageActivity from
 * MainActivity and then dismisses the dialog. MainBusinessCallback reaches the same screen with 1.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.util.AnalyticsTracker;

final class MainBusinessDialogListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainBusinessDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.goToBusinessUi(2);
        this.activity.startActivity(new Intent(this.activity, BusinessManageActivity.class));
        dialogInterface.dismiss();
    }
}
