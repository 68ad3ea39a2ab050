/*
 * Reports the result of a queued send back to SendEmailService and passes the email to b_2.a with
 * a true or false flag.
 */
package com.obrorio.ui.assiststant;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AnalyticsTracker;
import android.support.v4.app.b_2;

final class SendEmailCallback implements EmailTask.EmailTaskCallback {
    private SendEmailService service;
    private Email email;

    SendEmailCallback(SendEmailService service, Email email) {
        this.service = service;
        this.email = email;
    }

    @Override
    public final void onSuccess() {
        AppLogger.info("email " + this.email);
        // On success, b_2.a runs before the service is told, and the email used is the one given
        // at construction.
        b_2.a(this.service.getApplicationContext(), this.email, true);
        this.service.onSendSucceeded(this.email);
        // Forward is checked first, so an email flagged both ways counts only as a forward.
        if (this.email.isForward()) {
            AnalyticsTracker.forwardEmail();
        } else if (this.email.isResend()) {
            AnalyticsTracker.resendEmail();
        }

    }

    @Override
    public final void onFailure(Email email) {
        AppLogger.info(" ");
        // The failing email comes from the caller, where the queue passes task.getEmail(), and the
        // service is told before b_2.a runs.
        this.service.onSendFailed(email);
        b_2.a(this.service.getApplicationContext(), email, false);
    }
}
