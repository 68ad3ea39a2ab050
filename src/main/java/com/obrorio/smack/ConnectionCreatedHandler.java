/*
 * Registered with Smack's global connection registry, it wires up each newly created connection.
 * Incoming Message stanzas go to IncomingMessageListener, close and authentication events go to
 * ConnectionClosedHandler, and a PingManager pings the server every 30 seconds, reporting failures
 * to PingFailureListener.
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ping.PingManager;

final class ConnectionCreatedHandler implements ConnectionCreationListener {
	/**
	 * The attached listeners read this as owner.owner to reach the broadcasts and the reconnect
	 * logic.
	 */
	final SmackConnection owner;

	ConnectionCreatedHandler(SmackConnection owner) {
		this.owner = owner;
	}

	@Override
	public final void connectionCreated(XMPPConnection connection) {
		AppLogger.info("new connection created");
		ConnectionClosedHandler handler = new ConnectionClosedHandler(this);
		connection.addAsyncStanzaListener(new IncomingMessageListener(this),
				new StanzaTypeFilter(Message.class));
		connection.addConnectionListener(handler);

		PingManager pingManager = PingManager.getInstanceFor(connection);

		pingManager.setPingInterval(30);
		pingManager
				.registerPingFailedListener(new PingFailureListener(this, connection));
	}
}
