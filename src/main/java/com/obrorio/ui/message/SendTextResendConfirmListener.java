/*
 * Dismisses the dialog, then hands the view's bound message to the chat helper's onMessageClick;
 * the message is read at click time.
 */
package com.obrorio.ui.message;

import android.content.DialogInterface;

final class SendTextResendConfirmListener
	implements DialogInterface.OnClickListener {
	private SendTextMessageView messageView;

	SendTextResendConfirmListener(SendTextMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		messageView.getChatHelper().onMessageClick(messageView.message);
	}
}
