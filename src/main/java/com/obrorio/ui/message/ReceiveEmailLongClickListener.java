package com.obrorio.ui.message;

import android.view.View;

final class ReceiveEmailLongClickListener
	implements View.OnLongClickListener {
	private ReceiveEmailMessageView messageView;

	ReceiveEmailLongClickListener(ReceiveEmailMessageView view) {
		messageView = view;
	}

	/**
	 * Returning true consumes the long press, so no click fires on release.
	 */
	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenu(messageView.message, messageView.getMenuResId());
        return true;
	}
}
