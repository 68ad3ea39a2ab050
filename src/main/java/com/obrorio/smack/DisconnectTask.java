/*
 * Closes the shared connection after announcing an unavailable presence; it does nothing when no
 * connection was ever built, and a not-connected error is only printed.
 */
package com.obrorio.smack;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

final class DisconnectTask implements Runnable {
	private SmackConnection owner;

	DisconnectTask(SmackConnection owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if (owner.connection != null) {
				owner.connection.disconnect(new Presence(Presence.Type.unavailable));
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}
}
