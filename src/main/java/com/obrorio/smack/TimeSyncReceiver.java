/*
 * Answers the time-sync broadcast by starting SyncTimeTask on a separate thread named "sync", so
 * the network round trip does not run inside onReceive.
 */
package com.obrorio.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldedor.log.AppLogger;

import org.jivesoftware.smack.util.Async;

final class TimeSyncReceiver extends BroadcastReceiver {
	final PingScheduler owner;

	TimeSyncReceiver(PingScheduler owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		AppLogger.info("接收时间同步广播");
		// 同步网络时间线程
		Async.go(new SyncTimeTask(this), "sync");
	}
}
