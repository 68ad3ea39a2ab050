/*
 * TimerTask that cancels the notification with ContextualModelActivity.notificationId through the
 * system NotificationManager. The static id is read when the timer fires, not when the task is
 * built.
 */
package com.obrorio.ui;

import android.app.NotificationManager;
import android.content.Context;

import java.util.TimerTask;

final class ClearNotificationTask extends TimerTask {
    private ContextualModelActivity activity;

    ClearNotificationTask(ContextualModelActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        NotificationManager manager = (NotificationManager)
                activity.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        manager.cancel(ContextualModelActivity.notificationId);
    }
}
