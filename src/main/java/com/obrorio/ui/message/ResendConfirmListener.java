/*
 * Positive button of the email resend dialog: dismisses first, then passes the view's bound
 * message to the chat helper's onMessageClick.
 */
package com.obrorio.ui.message;

import android.content.DialogInterface;

final class ResendConfirmListener
	implements DialogInterface.OnClickListener {
	private ReceiveEmailMessageView messageView;

	ResendConfirmListener(ReceiveEmailMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		messageView.getChatHelper().onMessageClick(messageView.message);
	}
}
