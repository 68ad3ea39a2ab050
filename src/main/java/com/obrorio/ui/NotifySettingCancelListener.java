/*
 * Cancel button of the SMS-notify confirmation dialog: it dismisses the dialog and has the
 * activity revert the SMS notify switch, without making any request itself.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

/**
 * 配置设置是否需要发短信确认框取消事件
 */
final class NotifySettingCancelListener implements DialogInterface.OnClickListener {
    private NotifycationSettingActivity activity;

    NotifySettingCancelListener(NotifycationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.revertSwitch(activity.smsNotifySwitch);
    }
}
