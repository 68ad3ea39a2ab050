/*
 * Runs the time sync of the connection held by the receiver's owner, on the calling thread.
 */
package com.obrorio.smack;

final class SyncTimeTask implements Runnable {
	private TimeSyncReceiver receiver;

	SyncTimeTask(TimeSyncReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.owner.connection.syncTime();
	}
}
