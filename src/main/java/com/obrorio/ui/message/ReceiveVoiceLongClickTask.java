/*
 * Runs toggleTranslate on the view of the listener that created it, read when run.
 */
package com.obrorio.ui.message;

final class ReceiveVoiceLongClickTask
	implements Runnable {
	private ReceiveVoiceLongClickListener listener;

	ReceiveVoiceLongClickTask(ReceiveVoiceLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.messageView.toggleTranslate();
	}
}
