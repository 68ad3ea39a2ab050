/*
 * Handles a click on the permission dialog in the other-settings screen. It records the choice
 * with AnalyticsTracker, dismisses the dialog and then opens XiaoMiPermissionActivity from the
 * fragment.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.util.AnalyticsTracker;

final class XiaoMiPermissionDialogListener implements DialogInterface.OnClickListener {
    private OthersSettingActivity.OthersSettingFragment fragment;

    XiaoMiPermissionDialogListener(OthersSettingActivity.OthersSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.xiaoMiDialog(true);
        dialog.dismiss();
        fragment.startActivity(new Intent(fragment.getActivity(), XiaoMiPermissionActivity.class));
    }
}
