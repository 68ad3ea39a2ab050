/*
 * When run, toggles translation on the listener's view, read at run time through the listener.
 */
package com.obrorio.ui.message;

final class ReceiveVoiceLongClickRetryTask
	implements Runnable {
	private ReceiveVoiceLongClickRetryListener listener;

	ReceiveVoiceLongClickRetryTask(ReceiveVoiceLongClickRetryListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.messageView.toggleTranslate();
	}
}
