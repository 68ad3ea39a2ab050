/*
 * Shows the sent text's menu on long press but returns false, letting a click listener still fire
 * on release.
 */
package com.obrorio.ui.message;

import android.view.View;

final class SendTextLongClickListener
	implements View.OnLongClickListener {
	private SendTextMessageView messageView;

	SendTextLongClickListener(SendTextMessageView view) {
		messageView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenu(messageView.message, messageView.getMenuResId());
        return false;
	}
}
