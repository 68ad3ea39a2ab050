/*
 * Dialog button that dismisses the dialog, finishes MainActivity and starts UpdateService. The
 * start still goes through because finish() only schedules the activity to close.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.service.UpdateService;

final class MainUpdateDialogListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainUpdateDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.finish();
        Intent intent = new Intent(this.activity, UpdateService.class);
        this.activity.startService(intent);
    }
}
