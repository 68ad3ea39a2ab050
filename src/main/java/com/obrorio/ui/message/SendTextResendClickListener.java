/*
 * Tapping resend on a sent text asks for confirmation first; only the positive button, through
 * SendTextResendConfirmListener, passes the message to onMessageClick, and the negative one just
 * dismisses.
 */
package com.obrorio.ui.message;

import android.view.View;

import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;

final class SendTextResendClickListener
	implements View.OnClickListener {
	private SendTextMessageView messageView;

	SendTextResendClickListener(SendTextMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		new CustomDialog.Builder(messageView.getContext()).setTitleRes(R.string.dialog_default_title)
                .setMessage("确认重发该消息?")
                .setPositiveButton(R.string.dialog_positive, new SendTextResendConfirmListener(messageView))
                .setNegativeButton(R.string.dialog_negative, new SendTextResendCancelListener(messageView)).create()
                .show();
	}
}
