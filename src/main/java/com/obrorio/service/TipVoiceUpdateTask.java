/*
 * Queries the call-forward status on a worker thread. It posts what 21 to the update service's
 * handler for a result with code 0, and what 22 for a null result or any other code. The log shows
 * the callforward entry of updateStatus next to the result.
 */
package com.obrorio.service;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.net.ResultEntity;

final class TipVoiceUpdateTask implements Runnable {
    private UpdateService service;
    
    TipVoiceUpdateTask(UpdateService inService) {
        this.service = inService;
    }

    @Override
    public void run() {
        ResultEntity result = VvmManager.getInstance()
                .getCallForwardManager().queryStatus();
        if (result != null && result.getCode() == 0) {
            this.service.handler.sendEmptyMessage(21);
        } else {
            this.service.handler.sendEmptyMessage(22);
        }
        AppLogger.debug("isTipVoiceUpdate " + service.updateStatus.get("callforward")
                + " model " + result);
    }
}
