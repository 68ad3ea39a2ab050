/*
 * When a server ping fails, drops the connection the listener was attached to and asks
 * SmackConnection to check whether a reconnect is needed. The disconnect comes first so that the
 * check sees the connection as down and sends its broadcast.
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingFailedListener;

final class PingFailureListener implements PingFailedListener {

	private ConnectionCreatedHandler owner;
	private XMPPConnection connection;

	PingFailureListener(ConnectionCreatedHandler owner,
			XMPPConnection connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public final void pingFailed() {
		AppLogger.error("ping failed");
		((XMPPTCPConnection) this.connection).disconnect();
		this.owner.owner.maybeNeedReconnect();
	}
}
