/*
 * Receives the yellow-page result for the number looked up by ContactLookupThread. It stores the
 * result on CallDialog and posts a view refresh to the thread's main-looper handler.
 */
package com.obrorio.widget;

import android.os.Handler;

import com.obrorio.contextual.YellowPageManager;
import com.obrorio.data.model.YellowPage;

final class ProfileLoadCallback implements YellowPageManager.LookupCallback {
    final ContactLookupThread thread;
    private Handler handler;

    ProfileLoadCallback(ContactLookupThread thread, Handler handler) {
        this.thread = thread;
        this.handler = handler;
    }

    @Override
    public final void onLookupDone(YellowPage yp) {
        // The result is stored before the refresh is posted, so the refresh reads the new yellow
        // page.
        this.thread.outer.yellowPage = yp;
        this.handler.post(new ProfileUiRefresher(this));
    }
}
