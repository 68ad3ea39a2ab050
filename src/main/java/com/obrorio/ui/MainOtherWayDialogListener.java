/*
 * Dialog button that leaves MainActivity for LoginByOtherWayActivity and clears status-bar
 * notifications through StatusBarNotifier.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.contact.StatusBarNotifier;

final class MainOtherWayDialogListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainOtherWayDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // finish() only marks the activity to close, so it can still start the next activity
        // afterwards.
        this.activity.finish();
        this.activity.startActivity(new Intent(this.activity, LoginByOtherWayActivity.class));
        dialogInterface.dismiss();
        StatusBarNotifier.clearNotifications();
    }
}
