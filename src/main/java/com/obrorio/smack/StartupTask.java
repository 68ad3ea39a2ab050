package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

final class StartupTask implements Runnable {
    private ConnectionService service;

    StartupTask(ConnectionService connectionService) {
        this.service = connectionService;
    }

    @Override
    public final void run() {

        final SmackConnection connection = service.binder;

        AppLogger.info(" ");
        // The connection is marked stopped before the disconnect is queued on the same executor,
        // which then ends once the disconnect has run.
        connection.stopped = true;
        connection.service.executor.execute(new DisconnectTask(connection));
        connection.service.executor.shutdown();
    }
}
