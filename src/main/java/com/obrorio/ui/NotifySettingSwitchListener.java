/*
 * Confirm button of the SMS-notify dialog: it dismisses the dialog and asks the activity to update
 * SMS notification to the checked value captured when this listener was built.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

/**
 * 配置设置是否需要发短信确认框确定事件
 */
final class NotifySettingSwitchListener implements DialogInterface.OnClickListener {
    private boolean checked;
    private NotifycationSettingActivity activity;

    NotifySettingSwitchListener(NotifycationSettingActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.updateSmsNotify(checked);
    }
}
