/*
 * Fetches the blacklist on a worker thread. It posts what 1 to the update service's handler when
 * any list comes back, even an empty one, and what 2 when the fetch returns null. The log shows
 * the blacklist entry of updateStatus next to the result.
 */
package com.obrorio.service;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact2.BlacklistManager;

import java.util.List;

final class BlacklistUpdateTask implements Runnable {
    private UpdateService service;
    
    BlacklistUpdateTask(UpdateService inService) {
        this.service = inService;
    }
    
    @Override
    public void run() {
        List<String> result = BlacklistManager.getInstance().fetchBlacklist();
        if (result != null) {
            this.service.handler.sendEmptyMessage(1);
        } else {
            this.service.handler.sendEmptyMessage(2);
        }
        AppLogger.debug("isBlacklistUpdate " + this.service.updateStatus.get("blacklist")
                + " list " + result);
    }
}
