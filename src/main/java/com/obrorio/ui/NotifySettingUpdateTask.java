/*
 * Runs the request that sets SMS notification to the given value through b_2.b and posts the
 * ResultEntity to the activity's handler as message 1. smsUpdateState stays 1 from construction
 * until NotifySettingMessageHandler sets it back to 0.
 */
package com.obrorio.ui;

import android.os.Message;
import android.support.v4.app.b_2;

import com.obrorio.net.ResultEntity;

/**
 * 更新当前是否自动发送短信状态
 */
final class NotifySettingUpdateTask implements Runnable {
    private boolean enabled;
    private NotifycationSettingActivity activity;

    NotifySettingUpdateTask(NotifycationSettingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
        // Mark the request in flight on the creating thread, before the task is queued.
        activity.smsUpdateState = 1;
    }

    @Override
    public final void run() {
        // Setting it again here keeps it at 1 for the whole request, even if it was cleared after
        // construction.
        activity.smsUpdateState = 1;
        ResultEntity<Integer> resultEntity = b_2.b(enabled);
        Message message = activity.handler.obtainMessage(1, resultEntity);
        activity.handler.sendMessage(message);
    }
}
