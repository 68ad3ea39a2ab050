/*
 * When countRecentCalls returns three or more, adds the miss-call forward tip and sets the
 * per-account miss_call_forward_count_msg flag to false. For example, a count of 2 does nothing.
 */
package com.obrorio.service;

import com.obrorio.util.AppHelper;

final class MissCallCountTask implements Runnable {
    private MissCallCheckTask checkTask;
    
    MissCallCountTask(MissCallCheckTask task) {
        this.checkTask = task;
    }
    
    @Override
    public void run() {
        if (checkTask.callService.countRecentCalls() >= 3) {
            IncomingCallService.addMissCallForwardTip(checkTask.callService);
            AppHelper.putBooleanForAccount("miss_call_forward_count_msg", false);
        }
    }
}
