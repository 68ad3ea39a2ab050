package com.obrorio.ui.assiststant;

import android.support.v4.app.au;

/**
 * Makes one call on the notifier with the id fixed at construction.
 */
final class ServiceNotifyRunnable implements Runnable {
    private int notifyId;
    private au notifier;

    ServiceNotifyRunnable(SendEmailService service, au notifier, int notifyId) {
        this.notifier = notifier;
        this.notifyId = notifyId;
    }

    @Override
    public final void run() {
        this.notifier.a(this.notifyId);
    }
}
