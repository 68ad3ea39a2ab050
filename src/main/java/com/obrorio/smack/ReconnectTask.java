/*
 * Queued on the service executor by NetworkChangeReceiver; it asks the service's binder, reached
 * through that receiver, to reconnect if needed.
 */
package com.obrorio.smack;

final class ReconnectTask implements Runnable {
    private NetworkChangeReceiver receiver;

    ReconnectTask(NetworkChangeReceiver serviceNetworkReceiver) {
        this.receiver = serviceNetworkReceiver;
    }

    @Override
    public final void run() {
        receiver.service.binder.maybeNeedReconnect();

    }
}
