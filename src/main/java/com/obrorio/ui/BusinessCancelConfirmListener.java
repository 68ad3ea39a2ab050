package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessCancelConfirmListener implements DialogInterface.OnClickListener {

	private BusinessManageActivity activity;

	BusinessCancelConfirmListener(BusinessManageActivity businessManageActivity) {
		this.activity = businessManageActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Confirm button of the order prompt: orders the plain business, then closes the dialog.
		BusinessManageActivity.orderBusiness(activity, false);
		dialog.dismiss();
	}

}
