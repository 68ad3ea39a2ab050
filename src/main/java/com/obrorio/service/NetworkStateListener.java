/*
 * Runs the update service's initStatus and then checkUpdateVersion each time the listener reports
 * a connected state. A change to disconnected is only logged.
 */
package com.obrorio.service;

import com.jaldedor.log.AppLogger;
import com.obrorio.receiver.ConnectivityReceiver;

final class NetworkStateListener implements ConnectivityReceiver.ConnectivityListener {
    private UpdateService service;
    
    NetworkStateListener(UpdateService inService) {
        this.service = inService;
    }

    @Override
    public void onStateChanged(boolean connected) {
        AppLogger.verbose("isConnected " + connected);
        if (connected) {
            service.initStatus();
            service.checkUpdateVersion();
        }
    }
}
