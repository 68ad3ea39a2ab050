/*
 * Hands the recent-call count check to the thread pool so it runs off the caller's thread.
 * callService is package-visible so MissCallCountTask can read it.
 */
package com.obrorio.service;

import com.obrorio.task.ThreadPools;

final class MissCallCheckTask implements Runnable {
    final IncomingCallService callService;
    
    MissCallCheckTask(IncomingCallService inCallService) {
        this.callService = inCallService;
    }
    
    @Override
    public void run() {
        ThreadPools.execute(new MissCallCountTask(this));
    }
}
