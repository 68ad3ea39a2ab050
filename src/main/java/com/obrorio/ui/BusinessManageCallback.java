/*
 * Dialog action that logs AnalyticsTracker.goToBusinessUi with the code 5 and then starts
 * BusinessManageActivity from the ChangeGreetingActivity passed to the constructor.
 */
package com.obrorio.ui;

import android.content.Intent;

import com.obrorio.ui.dialog.DialogActionListener;
import com.obrorio.util.AnalyticsTracker;

final class BusinessManageCallback implements DialogActionListener {
    private ChangeGreetingActivity activity;

    BusinessManageCallback(ChangeGreetingActivity greetingActivity) {
        activity = greetingActivity;
    }

    @Override
    public final void onAction() {
        AnalyticsTracker.goToBusinessUi(5);

        Intent intent = new Intent();
        intent.setClass(activity, BusinessManageActivity.class);
        activity.startActivity(intent);
    }
}
