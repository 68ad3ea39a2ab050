package com.obrorio.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obrorio.VvmManager;

/**
 * Runs a check in the background and, while it fails without a network,
 * listens for connectivity changes to retry it.
 * 
 */
public abstract class BackgroundNetworkMonitor {
  Context context;
  private boolean stopped = false;
  private boolean registered;
  private BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);
  /**
   * Never reset, so retry() schedules at most four runs (counts 0 to 3) over this object's life.
   */
  private int retryCount; // retry count

  public final Context getContext() {
    return this.context;
  }

  public BackgroundNetworkMonitor(Context context) {
    this.context = context;
  }

  /**
   * Run by RetryTask. Returning false keeps the monitor retrying or listening for connectivity.
   */
  public abstract boolean isOnline();

  /** Stop background monitor manually. */
  public final synchronized void stop() {
    // Set before unregistering so that later register() and retry() calls do nothing.
    this.stopped = true;

    unregister();
  }

  /** Retries on the executor, at most four times, unless stopped. */
  public final void retry() {
    if (this.retryCount <= 3 && !this.stopped) {
      ++this.retryCount;

      VvmManager.getInstance().getExecutor().execute(new RetryTask(this));
    }
  }

  /** Register network monitor, thread safe. */
  final synchronized void register() {
    // The flag keeps the receiver from being registered twice.
    if (!this.registered && !this.stopped) {
      IntentFilter localIntentFilter = new IntentFilter();

      localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      this.context.registerReceiver(this.networkReceiver, localIntentFilter);

      this.registered = true;
    }
  }

  /** Unregister network monitor, thread safe. */
  final synchronized void unregister() {
    // Unregistering a receiver that is not registered throws IllegalArgumentException, which the
    // flag prevents.
    if (this.registered) {
      context.unregisterReceiver(this.networkReceiver);
      this.registered = false;
    }
  }
}
