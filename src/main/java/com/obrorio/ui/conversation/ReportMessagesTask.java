/*
 * Sends one message for each item of the given list through the connection manager to 12599, built
 * from that message's seq.
 */
package com.obrorio.ui.conversation;

import android.support.v4.app.b_2;

import com.obrorio.VvmManager;
import com.obrorio.data.message.VMessage;

import java.util.List;

final class ReportMessagesTask implements Runnable {
	private List messages;

	ReportMessagesTask(MessageLoader loader, List messages) {
		this.messages = messages;
	}

	@Override
	public final void run() {
		List<VMessage> list = messages;
		for (VMessage message : list) {
			try {
				VvmManager.getInstance().getConnectionManager().sendMessage("12599", b_2.g(message.seq), message.seq, false);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
}
