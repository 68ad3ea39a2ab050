/*
 * Posted after the polling delay; starts a QueryThread with the owner's current token so the query
 * runs off the main looper.
 */
package com.obrorio.contact;

import android.os.Handler;

final class PollRunnable implements Runnable {
    
    private OneKeySwitcher owner;
    private Handler handler;
    
    PollRunnable(OneKeySwitcher owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        QueryThread queryThread = new QueryThread(owner, owner.token, handler);
        queryThread.start();
    }

}
