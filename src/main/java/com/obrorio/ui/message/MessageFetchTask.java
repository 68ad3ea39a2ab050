package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;

import com.obrorio.data.message.VMessage;

/**
 * Posts the conversation's draft (its type 3 message) with what 266; with no draft, nothing is
 * sent at all.
 */
final class MessageFetchTask
	implements Runnable {
	private MessageLoader controller;
	private String account;
	private Handler handler;

	MessageFetchTask(MessageLoader controller, String account, Handler handler) {
		this.controller = controller;
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		VMessage m = controller.messageStore.findTypeThreeMessage(account);
		if (m != null) {
			Message msg = handler.obtainMessage(266);
			msg.obj = m;
			handler.sendMessage(msg);
		}
	}
}
