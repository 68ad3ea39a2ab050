/*
 * Relays lifecycle events of one XMPP connection to the owning SmackConnection. Authentication
 * broadcasts a connected state, and a close, whether normal or on error, broadcasts a disconnected
 * state and then checks whether a reconnect is needed.
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

import org.jivesoftware.smack.AbstractConnectionClosedListener;
import org.jivesoftware.smack.XMPPConnection;

final class ConnectionClosedHandler extends AbstractConnectionClosedListener {

	private ConnectionCreatedHandler owner;

	ConnectionClosedHandler(ConnectionCreatedHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void connectionTerminated() {
		AppLogger.info("connection closed");
		owner.owner.broadcastState(false);
		owner.owner.maybeNeedReconnect();
	}

	@Override
	public final void authenticated(XMPPConnection connection, boolean resumed) {
		AppLogger.info("connection authenticate:resume=" + resumed);
		owner.owner.broadcastState(true);
	}
}
