package com.obrorio.ui.message;

import android.view.View;

final class ReceiveVoiceLongClickListener
	implements View.OnLongClickListener {
	final ReceiveVoiceMessageView messageView;

	ReceiveVoiceLongClickListener(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	/**
	 * The menu gets a task that toggles translation; true consumes the long press, so the play
	 * click does not fire on release.
	 */
	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenuWithCallback(messageView.message, messageView.getMenuResId(),
				new ReceiveVoiceLongClickTask(this));

        return true;
	}
}
