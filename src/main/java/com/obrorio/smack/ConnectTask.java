/*
 * Brings the shared XMPP connection held by SmackConnection up to a logged-in state on a worker
 * thread, then syncs server time. The connection is built once from the app settings and reused by
 * later runs. Building, connecting and logging in are each skipped when already done. Whether the
 * steps succeed or throw, the finally block checks the owner's state and asks it to arrange a
 * reconnect when the connection is not authenticated.
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

final class ConnectTask implements Runnable {
	private SmackConnection owner;
	private String uid;
	private String pwd;

	ConnectTask(SmackConnection owner, String uid, String pwd) {
		this.owner = owner;
		this.uid = uid;
		this.pwd = pwd;
	}

	@Override
	public final void run() {
		AppLogger.info("start connect...");
		try {

			// Only the first run builds the connection, and uid and pwd go into its configuration,
			// so a later task with different credentials still logs in with the first ones.
			if (owner.connection == null) {
				XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
				String host = MyApplication.VvmSettings.getXmppHost();
				int port = MyApplication.VvmSettings.getXmppPort();

				AppLogger.debug("host:%s,port:%s", host, port);

				builder = builder.setHost(host).setPort(port)
						.setServiceName(host).setCompressionEnabled(true)
						.setDebuggerEnabled(true).setCompressionEnabled(true)
						.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
						.setUsernameAndPassword(uid, pwd)
						.setSendPresence(true);
				XMPPTCPConnectionConfiguration config = builder.build();
				owner.connection = new XMPPTCPConnection(config);
			}

			if (!owner.connection.isConnected()) {
				AppLogger.info("connect...");
				owner.connection.connect();
			}

			if (!owner.connection.isAuthenticated()) {
				AppLogger.info("login...");
				owner.connection.login();
			}

			AppLogger.info("connected...");
			owner.syncTime();
		} catch (SmackException | IOException | XMPPException e) {
			e.printStackTrace();
		} finally {
			// owner.isConnected tests authentication only, so a connection left open but not
			// logged in also counts as a failure here.
			if (!owner.isConnected()) {
				AppLogger.info("connect failed ,reconnected");
				owner.maybeNeedReconnect();
			}
		}
	}
}
