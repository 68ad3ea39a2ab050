package com.jaldedor.vvm.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the IM connection service (smack/ConnectionService). Written by hand in the
 * form the aidl tool gives: Stub is the service side (smack/SmackConnection), asInterface hands the
 * binder to ConnectionManager, as the object itself in the same process or as a Proxy across
 * processes.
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

        static final int TRANSACTION_startConnect = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getServerTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_maybeNeedReconnect = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendIQ = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConnection) {
                return (IConnection) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    String password = data.readString();
                    this.startConnect(userName, password);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServerTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getServerTime();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_maybeNeedReconnect:
                    data.enforceInterface(DESCRIPTOR);
                    this.maybeNeedReconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String to = data.readString();
                    String body = data.readString();
                    String seq = data.readString();
                    boolean waitReceipt = data.readInt() != 0;
                    boolean result = this.sendMessage(to, body, seq, waitReceipt);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendIQ: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String value = data.readString();
                    String result = this.sendIQ(type, value);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IConnection {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startConnect(String userName, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    data.writeString(password);
                    remote.transact(TRANSACTION_startConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getServerTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getServerTime, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void maybeNeedReconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_maybeNeedReconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendMessage(String to, String body, String seq, boolean waitReceipt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(to);
                    data.writeString(body);
                    data.writeString(seq);
                    data.writeInt(waitReceipt ? 1 : 0);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendIQ(int type, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(value);
                    remote.transact(TRANSACTION_sendIQ, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
