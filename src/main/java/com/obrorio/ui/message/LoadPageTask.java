/*
 * Loads enough messages to reach a given time for one account, resets the shared counts, and sends
 * the list to the handler as what 114.
 */
package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.VMessage;

import java.util.List;

final class LoadPageTask
	implements Runnable {
	private MessageLoader controller;
	private String account;
	private boolean unreadOnly;
	private long time;
	private Handler handler;
	
	LoadPageTask(MessageLoader controller, String account, boolean unreadOnly, long time, Handler handler) {
		this.controller = controller;
		this.account = account;
		this.unreadOnly = unreadOnly;
		this.time = time;
		this.handler = handler;
	}

	@Override
	public void run() {
		controller.loadedCount = controller.messageStore.countMessages(account, unreadOnly);
		// hasEnoughMessages decides the branch below; its result is logged before either query
		// runs.
		boolean isInFirstPage = controller.messageStore.hasEnoughMessages(account, time, unreadOnly);
		AppLogger.info("isInFirstPage " + isInFirstPage);
		List<VMessage> ms;
		// A time inside the first page needs only the first 20 rows; otherwise queryMessagesSince is
		// used so the page reaches that time.
		if (isInFirstPage) {
			ms = controller.messageStore.queryMessagePage(account, 0, 20);
        }
        else {
        	ms = controller.messageStore.queryMessagesSince(account, time, unreadOnly);
        }
		// totalCount is reset, not added to, so a following load-more starts after this list: 45
		// rows from queryMessagesSince mean offset 45.
		controller.totalCount = ms.size();
		// Both counts are logged after the query, so they reflect this load.
		AppLogger.info("totalSize " + controller.loadedCount + " curSize " + controller.totalCount);
        Message msg = handler.obtainMessage(114);
        msg.obj = ms;
        handler.sendMessage(msg);
	}
}
