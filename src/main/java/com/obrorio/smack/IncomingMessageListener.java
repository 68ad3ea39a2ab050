/*
 * Turns every incoming chat message into an app-wide broadcast carrying the sender's user part
 * and, when present, the body, sent through the service owned by SmackConnection.
 */
package com.obrorio.smack;

import android.content.Intent;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

final class IncomingMessageListener implements StanzaListener {

	private ConnectionCreatedHandler owner;


	IncomingMessageListener(ConnectionCreatedHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void processPacket(Stanza packet) throws SmackException.NotConnectedException {
		if (packet instanceof Message) {
			Message message = (Message) packet;
			// Keeps only the text before the first '@': a sender of user42@host/Smack gives
			// user42, and a sender with no '@' is passed whole.
			String from = message.getFrom().split("@")[0];
			String body = message.getBody();
			SmackConnection smackConnection = owner.owner;
			AppLogger.info("message broadcast:" + from + "->" + body);
			Intent intent = new Intent("com.jaldedor.vvm.action.connection");
			intent.putExtra("com.jaldedor.vvm.Intent.TYPE", 2);
			intent.putExtra("com.jaldedor.vvm.Intent.FROM", from);
			// An empty or null body leaves the MESSAGE extra out entirely rather than sending an
			// empty string.
			if (!TextUtils.isEmpty(body)) {
				intent.putExtra("com.jaldedor.vvm.Intent.MESSAGE", body);
			}
			smackConnection.service.sendBroadcast(intent);
		}
	}
}
