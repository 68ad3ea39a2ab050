/*
 * When run, calls refresh(true) on the held TextT; nothing else.
 */
package com.obrorio.ui.message;

final class TextMessageRefreshTask
	implements Runnable {
	private TextT textView;

	TextMessageRefreshTask(TextT t) {
		textView = t;
	}

	@Override
	public void run() {
		textView.refresh(true);
	}
}
