package com.obrorio.ui;

import android.os.Message;
import android.support.v4.app.b_2;

import com.obrorio.net.ResultEntity;

/**
 * 加载短信通知设置
 */
final class NotifySettingLoadTask implements Runnable {
    private NotifycationSettingActivity activity;

    NotifySettingLoadTask(NotifycationSettingActivity activity) {
        this.activity = activity;
        // Mark the request in flight on the creating thread, before the task is queued.
        activity.smsUpdateState = 1;
    }

    @Override
    public final void run() {
        // Set before the request. The handler resets it to 0 on any reply.
        activity.smsUpdateState = 1;
        ResultEntity<Integer> resultEntity = b_2.d();
        // Code 0 tells the handler this is the load reply.
        Message message = activity.handler.obtainMessage(0, resultEntity);
        activity.handler.sendMessage(message);
    }
}
