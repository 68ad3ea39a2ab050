/*
 * When run, asks the shared message handler to update the unread count for one account, passing
 * false.
 */
package com.obrorio.ui.message;

import com.obrorio.VvmManager;

final class MarkReadTask
	implements Runnable {
	private String account;

	MarkReadTask(MessageLoader controller, String account) {
		this.account = account;
	}

	@Override
	public void run() {
		VvmManager.getInstance().getMessageHandler().updateUnreadCount(account, false);
	}
}
