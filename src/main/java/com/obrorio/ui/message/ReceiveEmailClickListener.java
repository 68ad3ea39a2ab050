package com.obrorio.ui.message;

import android.view.View;

/**
 * Tapping an email message row opens it through the view's openEmail.
 */
final class ReceiveEmailClickListener
	implements View.OnClickListener {
	private ReceiveEmailMessageView messageView;

	ReceiveEmailClickListener(ReceiveEmailMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		messageView.openEmail();
	}
}
