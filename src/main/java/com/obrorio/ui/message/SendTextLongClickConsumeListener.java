/*
 * A long press on a sent text shows its menu and returns true, so the press is consumed and no
 * click follows.
 */
package com.obrorio.ui.message;

import android.view.View;

final class SendTextLongClickConsumeListener
	implements View.OnLongClickListener {
	private SendTextMessageView messageView;

	SendTextLongClickConsumeListener(SendTextMessageView view) {
		messageView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenu(messageView.message, messageView.getMenuResId());
        return true;
	}
}
