package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

/**
 * Checks the stored password, then uploads device info, and connects only if both succeed.
 * Otherwise it waits 3 s and asks the connection to reconnect if needed.
 */
final class ConnectionStarter extends Thread {
    private ConnectionManager manager;
    private String username;
    private String password;

    ConnectionStarter(ConnectionManager manager, String username, String password) {
        this.manager = manager;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        // The stored password is checked first; a refused one (100, 1201) posts its LoginStatus.
        boolean result = ConnectionManager.verifyPassword(this.manager) && this.manager.uploadDeviceInfo();
        AppLogger.verbose("设备信息上传结果:" + result, new Object[0]);
        try {
            if (result) {
                this.manager.connection.startConnect(this.username, this.password);
            } else {
                Thread.sleep(3000L);
                manager.connection.maybeNeedReconnect();
            }
        } catch (Exception e) {
            // This also catches a null connection after the service has disconnected.
            e.printStackTrace();
        }
    }
}
