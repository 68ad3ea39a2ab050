/*
 * A long press opens the message menu with a task that toggles translation; returning false leaves
 * the press unconsumed, so a click can still follow.
 */
package com.obrorio.ui.message;

import android.view.View;

final class ReceiveVoiceLongClickDismissListener
	implements View.OnLongClickListener {
	final ReceiveVoiceMessageView messageView;

	ReceiveVoiceLongClickDismissListener(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenuWithCallback(messageView.message, messageView.getMenuResId(),
				new ReceiveVoiceLongClickDismissTask(this));

        return false;
	}
}
