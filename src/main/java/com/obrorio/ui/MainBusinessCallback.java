/*
 * Opens BusinessManageActivity from MainActivity when the action callback fires, after reporting
 * goToBusinessUi with 1. MainBusinessDialogListener reports 2 for the same screen.
 */
package com.obrorio.ui;

import android.content.Intent;

import com.obrorio.ui.dialog.OnActionCallback;
import com.obrorio.util.AnalyticsTracker;

final class MainBusinessCallback implements OnActionCallback {
    private MainActivity activity;

    MainBusinessCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAction() {
        AnalyticsTracker.goToBusinessUi(1);
        Intent intent = new Intent(this.activity, BusinessManageActivity.class);
        this.activity.startActivity(intent);
    }
}
