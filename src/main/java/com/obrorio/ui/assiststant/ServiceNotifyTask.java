/*
 * Runnable that, when run, cancels the notification with the stored id; the service argument is
 * not kept.
 */
package com.obrorio.ui.assiststant;

import android.support.v4.app.NotificationManagerCompat;

final class ServiceNotifyTask implements Runnable {
    private int notifyId;
    private NotificationManagerCompat notifier;

    ServiceNotifyTask(SendEmailService service, NotificationManagerCompat notifier, int notifyId) {
        this.notifier = notifier;
        this.notifyId = notifyId;
    }

    @Override
    public final void run() {
        this.notifier.cancel(this.notifyId);
    }
}
