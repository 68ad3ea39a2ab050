/*
 * Process-wide singleton that listens for connectivity-change broadcasts and tells each listener
 * whether the network is connected. Callers get it from getInstance, add listeners and call
 * register, which subscribes it at most once on the application context. On each broadcast
 * onReceive checks AppHelper.isNetworkConnected and calls onStateChanged(true) or (false) on each
 * non-null listener. unregisterIfEmpty tears it down only when no listeners remain. It also clears
 * the static instance, so the next getInstance builds a fresh receiver.
 */
package com.obrorio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ConnectivityReceiver extends BroadcastReceiver {
    private static ConnectivityReceiver instance;
    private Context context;
    private List<ConnectivityListener> listeners;
    /**
     * Keeps register from subscribing the same receiver twice.
     */
    private boolean registered;

    private ConnectivityReceiver(Context context) {
        // Holds the application context, so the long-lived singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        this.listeners = new LinkedList<>();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.debug("SettingUtil.isConnect(context) " + AppHelper.isNetworkConnected(context));
        if (AppHelper.isNetworkConnected(context)) {
            for (ConnectivityListener connectivityListener : this.listeners) {
                if (connectivityListener != null) {
                    connectivityListener.onStateChanged(true);
                }
            }
            // Returning here keeps the disconnected loop below from also running.
            return;
        }
        for (ConnectivityListener connectivityListener2 : this.listeners) {
            if (connectivityListener2 != null) {
                connectivityListener2.onStateChanged(false);
            }
        }
    }

    /**
     * Only the first caller's context is used. Later contexts are ignored until unregister clears
     * the instance.
     */
    public static synchronized ConnectivityReceiver getInstance(Context context) {
        ConnectivityReceiver connectivityReceiver;
        synchronized (ConnectivityReceiver.class) {
            if (instance == null) {
                instance = new ConnectivityReceiver(context);
            }
            connectivityReceiver = instance;
        }
        return connectivityReceiver;
    }

    public final synchronized void register() {
        AppLogger.debug("isRegister " + this.registered);
        if (!this.registered) {
            AppLogger.debug("register listeners.size() " + this.listeners.size());
            // Registers the static instance, which is this same object while the singleton is
            // live.
            this.context.registerReceiver(instance, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.registered = true;
        }
    }

    public final synchronized boolean unregisterIfEmpty() {
        boolean z = false;
        synchronized (this) {
            AppLogger.debug("isRegister " + this.registered);
            // With listeners left, the receiver stays registered and false is returned.
            if (this.listeners.size() == 0) {
                AppLogger.debug("listeners.size()==0 unregister() ");
                z = unregister();
            }
        }
        return z;
    }

    public final synchronized void addListener(ConnectivityListener listener) {
        if (listener != null) {
            // contains compares with equals, so a listener added twice is stored and called only
            // once.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
                AppLogger.debug("listeners.size() " + this.listeners.size());
            }
        }
    }

    public final synchronized void removeListener(ConnectivityListener listener) {
        if (this.listeners.contains(listener)) {
            Iterator<ConnectivityListener> itr = this.listeners.iterator();
            while (itr.hasNext()) {
                // Removal compares by identity, so only an entry that is the same object is
                // removed, and only the first one.
                if (itr.next() == listener) {
                    itr.remove();
                    AppLogger.debug("iterator.remove() iterator.size() " + this.listeners.size());
                    return;
                }
            }
        }
    }

    private synchronized boolean unregister() {
        AppLogger.debug("isRegister " + this.registered);
        if (this.registered) {
            AppLogger.debug("listeners.size() " + this.listeners.size());
            this.listeners.clear();
            try {
                this.context.unregisterReceiver(instance);
            } catch (Exception e) {
                AppLogger.debug("unregisterReceiver Exception ");
            }
            // After this the object is spent; getInstance will create a new receiver.
            this.listeners = null;
            instance = null;
            this.context = null;
            this.registered = false;
        }
        // Returns true both after a teardown and when it was never registered.
        return !this.registered;
    }

    public interface ConnectivityListener {
        void onStateChanged(boolean z);
    }
}
