/*
 * Receiver that BackgroundNetworkMonitor registers. When b_2.o on the monitor's context is true,
 * it calls retry, which queues nothing after four retries or once stopped.
 */
package com.obrorio.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.support.v4.app.b_2;

final class ConnectivityReceiver extends BroadcastReceiver {
  private BackgroundNetworkMonitor monitor;

  ConnectivityReceiver(BackgroundNetworkMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (b_2.o(this.monitor.getContext())) {
      this.monitor.retry();
    }
  }
}
