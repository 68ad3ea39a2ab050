/*
 * Fetches the next page of up to 20 rows after those already held, advances the offset, and sends
 * the page as what 105.
 */
package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;

import com.obrorio.data.message.VMessage;

import java.util.List;

final class LoadMoreTask
	implements Runnable {
	private MessageLoader controller;
	private String account;
	private boolean unreadOnly;
	private Handler handler;
	
	LoadMoreTask(MessageLoader controller, String account, boolean unreadOnly, Handler handler) {
		this.controller = controller;
		this.account = account;
		this.unreadOnly = unreadOnly;
		this.handler = handler;
	}

	@Override
	public void run() {
		controller.loadedCount = controller.messageStore.countMessages(account, unreadOnly);
		// totalCount is the offset: with 20 held and 7 returned, this page starts at 20 and
		// totalCount becomes 27.
		List<VMessage> ms = controller.messageStore.queryMessagePage(account, controller.totalCount, 20);
		controller.totalCount += ms.size();
		
		Message msg = handler.obtainMessage(105);
		msg.obj = ms;
		handler.sendMessage(msg);
		
		// The loading flag is cleared only after the page has been sent to the handler.
		controller.loading = false;
	}
}
