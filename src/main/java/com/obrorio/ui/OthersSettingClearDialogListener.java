/*
 * Dialog button handler that records false for the xiaoMiDialog analytics event, dismisses the
 * dialog and then calls the fragment's onConfirm.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class OthersSettingClearDialogListener implements DialogInterface.OnClickListener {
    private OthersSettingActivity.OthersSettingFragment fragment;

    OthersSettingClearDialogListener(OthersSettingActivity.OthersSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.xiaoMiDialog(false);
        dialog.dismiss();
        fragment.onConfirm();
    }
}
