/*
 * Loads the first page, up to 20 rows from offset 0, for one account and sends it to the handler
 * as what 999.
 */
package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;

import com.obrorio.data.message.VMessage;

import java.util.ArrayList;
import java.util.List;

final class InitialLoadTask
	implements Runnable {
	private MessageLoader controller;
	private String account;
	private boolean unreadOnly;
	private Handler handler;
	
	InitialLoadTask(MessageLoader controller, String account, boolean unreadOnly, Handler handler) {
		this.controller = controller;
		this.account = account;
		this.unreadOnly = unreadOnly;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<VMessage> ms = new ArrayList<VMessage>();
		// loadedCount takes the store's countMessages result for the account and unreadOnly, while
		// totalCount takes the rows fetched, which later page loads use as their offset.
		controller.loadedCount = controller.messageStore.countMessages(account, unreadOnly);
		ms = controller.messageStore.queryMessagePage(account, 0, 20);
		controller.totalCount = ms.size();

		Message msg = handler.obtainMessage(999);
		msg.obj = ms;
		handler.sendMessage(msg);
	}
}
