/*
 * Implements the IConnection binder interface on top of one shared Smack XMPPTCPConnection held in
 * the connection field. startConnect hands the work to ConnectTask on the service executor.
 * maybeNeedReconnect only sends a broadcast for others to act on. The constructor sets
 * process-wide Smack options, so the creation handler it registers wires listeners into every
 * connection made later. Messages and IQs go out on the shared connection and wait for their
 * replies under fixed timeouts.
 */
package com.obrorio.smack;

import android.content.Intent;
import android.os.RemoteException;

import com.jaldedor.log.AppLogger;
import com.jaldedor.vvm.connection.IConnection;
import com.obrorio.MyApplication;

import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.debugger.ReflectionDebuggerFactory;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import android.support.v4.app.b_2;

public final class SmackConnection extends IConnection.Stub {
	ConnectionService service;
	/**
	 * While this is true, maybeNeedReconnect does nothing; startConnect clears it before
	 * connecting.
	 */
	boolean stopped = false;

	public SmackConnection(ConnectionService service) {
		this.service = service;
		ReflectionDebuggerFactory.setDebuggerClass(SmackLogger.class);
		SmackConfiguration.setDefaultPacketReplyTimeout(10000);
		ProviderManager.addIQProvider("VVMIQ", "com.cmcc.vvm", new VIQProvider());
		XMPPConnectionRegistry.addConnectionCreationListener(new ConnectionCreatedHandler(this));
	}

	/**
	 * Created lazily by ConnectTask and shared with the other tasks and listeners; it is null
	 * until the first connect attempt runs.
	 */
	XMPPTCPConnection connection;

	@Override
	public final void startConnect(String userName, String password) {
		stopped = false;
		// A connection that is open but not yet logged in still starts a task, which then skips
		// straight to login.
		if (connection == null
				|| !(connection.isConnected() && connection.isAuthenticated())) {
			service.executor.execute(new ConnectTask(this, userName, password));
		} else {
			AppLogger.info("already connected");
		}
	}

	public final void syncTime() {
		AppLogger.info("------------------syncTime start-------------" + Thread.currentThread().getName());
		if (connection == null) {
			AppLogger.error("还未初始化connection");
			return;
		}
		try {
			ServerTime.syncWithServer(connection);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error(e.getMessage());
			AppLogger.info("同步时间失败,重置连接");
			// Dropping the connection after a failed sync makes the reconnect check that follows
			// see it as down.
			this.connection.disconnect();
			AppLogger.info("连接已关闭");
			this.maybeNeedReconnect();
		} finally {
			AppLogger.info("------------------syncTime End-------------");
		}
	}

	@Override
	public final void close() throws RemoteException {
		AppLogger.info(" ");
		service.stopSelf();
	}

	@Override
	public final long getServerTime() throws RemoteException {
		return ServerTime.getServerTime();
	}

	@Override
	public final void maybeNeedReconnect() {
		if (stopped) {
			AppLogger.info("is stop");
		} else if (connection == null
				|| !(connection.isConnected() && connection.isAuthenticated())) {
			// The broadcast is sent only when b_2.d returns true; otherwise the method just logs
			// that result.
			boolean d = b_2.d(service);
			AppLogger.info("网络状态:" + d);
			if (d) {
				AppLogger.info("prepare broadcast");
				Intent intent = new Intent("com.jaldedor.vvm.action.connection");
				intent.putExtra("com.jaldedor.vvm.Intent.TYPE", 3);
				service.sendBroadcast(intent);
			}
		} else {
			AppLogger.info("已经连接");
		}
	}

	@Override
	public final boolean isConnected() {
		// Counts only authentication, so a socket that is open but not logged in reports false.
		return connection != null && connection.isAuthenticated();
	}

	@Override
	public final boolean sendMessage(String from, String content, String seq,
			boolean broadcast) {
		boolean success = true;
		PacketCollector collector = null;
		try {
			if (broadcast) {
				// The collector is created before the message is sent so that a receipt arriving
				// quickly is not missed.
				collector = connection
						.createPacketCollector(new ReceiptStanzaFilter(seq));
			}
			ChatManager.getInstanceFor(connection)
					.createChat(from + "@" + MyApplication.VvmSettings.getNameSpace() + "/Smack", null).sendMessage(content);
			if (broadcast) {
				int timeout = 1000 * 10;
				// Waits up to 10 s for a receipt; with none, the message counts as failed even
				// though it was sent.
				Stanza nextResult = collector.nextResult(timeout);
				if (nextResult == null) {
					success = false;
				}
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (collector != null) {
				collector.cancel();
			}
		}

		return success;
	}

	/**
	 * Accepts only a Message whose body parses as a StateMessage in RECEIVE state with the same
	 * seq, compared ignoring case; seq "ab1" matches a receipt carrying "AB1".
	 */
	static final class ReceiptStanzaFilter implements StanzaFilter {
		private String seq;

		ReceiptStanzaFilter(String seq) {
			this.seq = seq;
		}

		@Override
		public final boolean accept(Stanza packet) {
			if (packet instanceof Message) {
				Message message = (Message) packet;
				String body = message.getBody();
				StateMessage stateMessage = StateMessage.parse(body);
				// 非状态消息解析失败时返回 null
				return stateMessage != null
						&& stateMessage.state == StateMessage.MessageState.RECEIVE
						&& this.seq.equalsIgnoreCase(stateMessage.seq);
			}
			return false;
		}
	}

	@Override
	public final String sendIQ(int type, String value) {
		final CountDownLatch latch = new CountDownLatch(1);
		final VIQ viq = VIQ.create(type);
		viq.setBody(value);
		// The reply's body stays null on a timeout or an error reply.
		final VIQ reply = VIQ.create(type);
		reply.setBody(null);

		try {
			connection.sendIqWithResponseCallback(viq,
					new IQResponseListener(this, reply, latch),
					new IQExceptionCallback(this, latch), 5000);

			// There is no timeout here: the 5000 ms callback timeout makes either the response
			// listener or the exception callback count down, and that ends the wait.
			latch.await();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			latch.countDown();
			return null;
		} catch (InterruptedException e) {
			e.printStackTrace();
			latch.countDown();
			Thread.currentThread().interrupt();
			return null;
		}

		AppLogger.info("send iq response:" + reply.toString());
		return reply.getBody();
	}

	/**
	 * Sends a TYPE 1 broadcast with the boolean STATE extra; ConnectionClosedHandler calls it for
	 * both authenticated and closed events.
	 */
	final void broadcastState(boolean connected) {
		AppLogger.info("state broadcast:" + connected);
		Intent intent = new Intent("com.jaldedor.vvm.action.connection");
		intent.putExtra("com.jaldedor.vvm.Intent.TYPE", 1);
		intent.putExtra("com.jaldedor.vvm.Intent.STATE", connected);
		service.sendBroadcast(intent);
	}

}
