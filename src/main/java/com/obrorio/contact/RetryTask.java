package com.obrorio.contact;

import android.support.v4.app.b_2;

/**
 * Runs the monitor's check once and then retries, registers or unregisters.
 * 
 */
final class RetryTask implements Runnable {
  private BackgroundNetworkMonitor monitor;

  RetryTask(BackgroundNetworkMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public final void run() {
    // If b_2.o is false, waits for a connectivity broadcast. Otherwise it blocks this executor
    // thread for 5 s and tries again.
    if (!this.monitor.isOnline()) {
      if (!b_2.o(this.monitor.getContext())) {
        this.monitor.register();
      } else {
        try {
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        this.monitor.retry();
      }
    } else {
      // Success stops listening for connectivity changes.
      this.monitor.unregister(); // Unregister network monitor
    }
  }
}
