/*
 * Receives the server's reply to one IQ sent by sendIQ, copies its body into the caller's reply
 * object and releases the latch so sendIQ can return that body.
 */
package com.obrorio.smack;

import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

final class IQResponseListener implements StanzaListener {

	private VIQ viq;
	private CountDownLatch latch;

	IQResponseListener(SmackConnection owner, VIQ viq, CountDownLatch latch) {
		this.viq = viq;
		this.latch = latch;
	}

	@Override
	public final void processPacket(Stanza p) throws SmackException.NotConnectedException {

		VIQ resp = (VIQ) p;
		viq.setBody(resp.getBody());
		latch.countDown();
	}
}
