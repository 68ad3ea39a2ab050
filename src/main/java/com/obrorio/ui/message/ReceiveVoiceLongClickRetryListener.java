/*
 * Like the dismiss variant: the menu gets a translation-toggling task, and false lets a click
 * still fire after release.
 */
package com.obrorio.ui.message;

import android.view.View;

final class ReceiveVoiceLongClickRetryListener
	implements View.OnLongClickListener {
	final ReceiveVoiceMessageView messageView;

	ReceiveVoiceLongClickRetryListener(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenuWithCallback(messageView.message, messageView.getMenuResId(),
				new ReceiveVoiceLongClickRetryTask(this));

        return false;
	}
}
