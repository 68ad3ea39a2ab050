/*
 * Keeps the manager's shared connection field in step with the bound service. On connect, the
 * field is set to the binder wrapped as an IConnection and a reconnect check follows. On
 * disconnect, the field is cleared to null.
 */
package com.obrorio.smack;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaldedor.vvm.connection.IConnection;

final class ConnectionBinder implements ServiceConnection {
    private ConnectionManager manager;

    ConnectionBinder(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.manager.connection = IConnection.Stub.asInterface(iBinder);

        try {

            // A RemoteException is only printed, and the stored connection stays set.
            this.manager.connection.maybeNeedReconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.manager.connection = null;
    }
}
