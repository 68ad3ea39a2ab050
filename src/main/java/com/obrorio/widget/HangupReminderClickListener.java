/*
 * Handles a button of the consecutive-hang-up reminder dialog: it dismisses the dialog and reports
 * the tip to analytics with a false flag.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class HangupReminderClickListener implements DialogInterface.OnClickListener {
    /**
     * The CallDialog argument is not kept.
     */
    HangupReminderClickListener(CallDialog outer) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsTracker
        .interceptCallDialogTip("连续挂断提醒开启呼转", false);
    }
}
