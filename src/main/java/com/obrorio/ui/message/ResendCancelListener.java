/*
 * Negative button of the email resend dialog: it only dismisses, leaving the message untouched.
 */
package com.obrorio.ui.message;

import android.content.DialogInterface;

final class ResendCancelListener
	implements DialogInterface.OnClickListener {
	ResendCancelListener(ReceiveEmailMessageView view) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
