/*
 * Background query of the stored numbers, posted as message 1 with the list as its object;
 * ConversationHandler copies the list into the fragment's number list.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class LoadNumbersTask implements Runnable {
	private MessageLoader owner;
	private boolean reload;
	private Handler handler;

	LoadNumbersTask(MessageLoader owner, boolean reload, Handler handler) {
		this.owner = owner;
		this.reload = reload;
		this.handler = handler;
	}

	@Override
	public final void run() {
		List<String> allNumbers = owner.messageDao.getNumbers(reload);
		Message msg = handler.obtainMessage(1, allNumbers);
		handler.sendMessage(msg);
	}
}
