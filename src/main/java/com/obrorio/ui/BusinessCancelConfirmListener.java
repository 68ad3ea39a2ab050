package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessCancelConfirmListener implements DialogInterface.OnClickListener {

	private BusinessManageActivity activity;

	BusinessCancelConfirmListener(BusinessManageActivity businessManageActivity) {
		this.activity = businessManageActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Confirm button: requests cancellation with false, then closes the dialog.
		activity.requestCancelOrder(false);
		dialog.dismiss();
	}

}
