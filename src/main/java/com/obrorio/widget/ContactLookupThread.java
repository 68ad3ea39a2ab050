/*
 * Runs the caller lookup for CallDialog off the main thread. It resolves and applies the contact
 * for the formatted number. When a number is set, it also queries the call log, shows caller info,
 * binds the name and starts a yellow-page lookup. View refreshes are posted to one main-looper
 * Handler, which is also handed to ProfileLoadCallback so the yellow-page result refreshes on the
 * main thread too.
 */
package com.obrorio.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;
import com.obrorio.contextual.YellowPageManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactLookupThread extends Thread {
    final CallDialog outer;

    ContactLookupThread(CallDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        String formattedNumber = b_2.w(this.outer.number);
        SimpleContact simpleContact = ContactsManager.getInstance().getContact(formattedNumber);
        AppLogger.info("simpleContact " + simpleContact);

        this.outer.applyContact(simpleContact);
        // run executes on this background thread, so refreshView calls are posted to a Handler
        // bound to the main looper.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new ContactUiRefresher(this));

        AppLogger.info("number " + this.outer.number);
        if (this.outer.number != null) {
            // A failing call-log query is only logged, so caller info and the yellow-page lookup
            // still run.
            try {
                this.outer.queryCallLog(this.outer.number);
            } catch (Exception e) {
                AppLogger.info("queryCallLog() number " + this.outer.number);
                e.printStackTrace();
            }
            this.outer.showCallerInfo(this.outer.number);
            this.outer.bindCallerName();

            YellowPageManager
                .getInstance(this.outer.context)
                .lookup(this.outer.number, new ProfileLoadCallback(this, uiHandler));
        }

        // Posted after the lookup is started, this refresh does not wait for the yellow-page
        // callback, which posts its own refresh.
        uiHandler.post(new LookupDoneRefresher(this));
    }
}
