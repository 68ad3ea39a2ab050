/*
 * Reloads the first page, up to 20 rows from offset 0, and sends it with what 104, where the
 * initial load uses 999.
 */
package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;

import com.obrorio.data.message.VMessage;

import java.util.ArrayList;
import java.util.List;

final class RefreshMessagesTask
	implements Runnable {
	private MessageLoader controller;
	private String account;
	private boolean unreadOnly;
	private Handler handler;
	
	RefreshMessagesTask(MessageLoader controller, String account, boolean unreadOnly, Handler handler) {
		this.controller = controller;
		this.account = account;
		this.unreadOnly = unreadOnly;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<VMessage> ms = new ArrayList<VMessage>();
		controller.loadedCount = controller.messageStore.countMessages(account, unreadOnly);
		ms = controller.messageStore.queryMessagePage(account, 0, 20);
		// totalCount restarts at the fetched size, so a later load-more continues after this page,
		// not after what was held before.
		controller.totalCount = ms.size();

		Message msg = handler.obtainMessage(104);
		msg.obj = ms;
		handler.sendMessage(msg);
	}
}
