/*
 * A long press on a received text opens its menu and returns true, consuming the press so no click
 * follows on release.
 */
package com.obrorio.ui.message;

import android.view.View;

final class ReceiveTextLongClickConsumeListener
	implements View.OnLongClickListener {
	private ReceiveTextMessageView messageView;

	ReceiveTextLongClickConsumeListener(ReceiveTextMessageView view) {
		messageView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenu(messageView.message, messageView.getMenuResId());
        return true;
	}
}
