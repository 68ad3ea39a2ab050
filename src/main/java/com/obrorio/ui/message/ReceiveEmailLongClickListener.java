package com.obrorio.ui.message;

import android.view.View;

final class ReceiveEmailLongClickListener
	implements View.OnLongClickListener {
	private ReceiveEmailMessageView messageView;

	ReceiveEmailLongClickListener(ReceiveEmailMessageView view) {
		messageView = view;
	}

	/**
	 * Returning false leaves the long press unconsumed, so a click can still fire on release.
	 */
	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenu(messageView.message, messageView.getMenuResId());
        return false;
	}
}
