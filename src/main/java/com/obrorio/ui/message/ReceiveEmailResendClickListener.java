/*
 * Tapping resend only opens a confirm dialog; ResendConfirmListener dismisses it and passes the
 * message to onMessageClick, while ResendCancelListener just dismisses, so nothing happens until
 * the positive button.
 */
package com.obrorio.ui.message;

import android.view.View;

import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;

final class ReceiveEmailResendClickListener
	implements View.OnClickListener {
	private ReceiveEmailMessageView messageView;

	ReceiveEmailResendClickListener(ReceiveEmailMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		new CustomDialog.Builder(messageView.getContext()).setTitleRes(R.string.dialog_default_title)
                .setMessage("确认重发该邮件?")
                .setPositiveButton(R.string.dialog_positive, new ResendConfirmListener(messageView))
                .setNegativeButton(R.string.dialog_negative, new ResendCancelListener(messageView)).create()
                .show();
	}
}
