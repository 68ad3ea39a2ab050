/*
 * Opens the same message menu on long press but returns false, so a click listener on the view can
 * still fire on release.
 */
package com.obrorio.ui.message;

import android.view.View;

final class ReceiveTextLongClickListener
	implements View.OnLongClickListener {
	private ReceiveTextMessageView messageView;

	ReceiveTextLongClickListener(ReceiveTextMessageView view) {
		messageView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		messageView.getChatHelper().showMenu(messageView.message, messageView.getMenuResId());
        return false;
	}
}
