/*
 * Marks the view's message read through the shared handler, using whatever message the view holds
 * when run.
 */
package com.obrorio.ui.message;

import com.obrorio.VvmManager;

final class ReceiveVoiceReadTask
	implements Runnable {
	private ReceiveVoiceMessageView messageView;

	ReceiveVoiceReadTask(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public void run() {
		VvmManager.getInstance().getMessageHandler().markMessageRead(messageView.message);
	}
}
