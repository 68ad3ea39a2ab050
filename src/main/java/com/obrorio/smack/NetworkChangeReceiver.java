/*
 * On each received broadcast, reads the active network. Only when a network exists and is
 * connected does it queue a ReconnectTask on the service's executor, which asks the service's
 * binder to reconnect if needed. A missing or unconnected network is only logged.
 */
package com.obrorio.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldedor.log.AppLogger;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final ConnectionService service;

    NetworkChangeReceiver(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        String object = ni == null ? "false" : ni.isConnected() + "";
        AppLogger.verbose("手机网络发生变化:%s", object);
        //重连
        if (ni != null && ni.isConnected()) {

            service.executor.execute(new ReconnectTask(this));
        }
    }
}
