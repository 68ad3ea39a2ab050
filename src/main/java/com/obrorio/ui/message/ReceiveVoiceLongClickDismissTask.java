/*
 * Menu callback that, when run, toggles translation on the view held by its listener's
 * package-visible field.
 */
package com.obrorio.ui.message;

final class ReceiveVoiceLongClickDismissTask
	implements Runnable {
	private ReceiveVoiceLongClickDismissListener listener;

	ReceiveVoiceLongClickDismissTask(ReceiveVoiceLongClickDismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.messageView.toggleTranslate();
	}
}
