package com.jaldedor.vvm.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the IM connection service (smack/ConnectionService), written by hand in the
 * form the aidl tool gives: Stub is the service side (smack/SmackConnection), asInterface hands the
 * binder to ConnectionManager. The service runs in the app's own process, so the binder is always
 * the local object.
 */
public interface IConnection extends IInterface {

    void startConnect(String userName, String password) throws RemoteException;

    void close() throws RemoteException;

    long getServerTime() throws RemoteException;

    void maybeNeedReconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    /**
     * Sends body as a chat message to number; with waitReceipt it waits for the state receipt of
     * seq and returns false when none arrives.
     */
    boolean sendMessage(String to, String body, String seq, boolean waitReceipt) throws RemoteException;

    /**
     * Sends a VVMIQ of the given vType and returns the body of the reply.
     */
    String sendIQ(int type, String value) throws RemoteException;

    abstract class Stub extends Binder implements IConnection {
        private static final String DESCRIPTOR = "com.jaldedor.vvm.connection.IConnection";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IConnection) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
