/*
 * Dialog button handler that dismisses the dialog, logs goToBusinessUi with the argument 3 and
 * then opens BusinessManageActivity.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.util.AnalyticsTracker;

final class CallForwardActivityBusinessManageListener
        implements DialogInterface.OnClickListener {
    private CallForwardActivity activity;

    CallForwardActivityBusinessManageListener(CallForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsTracker.goToBusinessUi(3);
        activity.startActivity(new Intent(activity, BusinessManageActivity.class));
    }
}
