package com.obrorio.service;

import com.jaldedor.log.AppLogger;

/**
 * Posted by UninstallService.onDestroy one second after the service has stopped. The native
 * uninstall watcher started in onCreate runs in its own process and outlives the service, so
 * nothing is restarted here; the run is only logged.
 */
final class UninstallRunnable implements Runnable {
    private UninstallService service;

    UninstallRunnable(UninstallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.info("uninstall watcher kept after " + service.getClass().getSimpleName() + " stopped");
    }
}
