/*
 * Handles the boolean result of a cancel-order request. It first dismisses the activity's progress
 * fragment, then shows a prompt dialog when the result is true or a failure toast when it is
 * false.
 */
package com.obrorio.ui;

import com.obrorio.R;

import rx.functions.Action1;

final class CancelOrderCallback implements Action1 {
	private BusinessManageActivity activity;

	CancelOrderCallback(BusinessManageActivity businessManageActivity) {
		this.activity = businessManageActivity;
	}

	@Override
	public final void call(Object o) {
		Boolean isSuccess = (Boolean) o;
		activity.progressFragment.dismiss();
		if (isSuccess) {
			BusinessManageActivity.showPromptDialog(activity, R.string
					.content_dialog_cancel_order_business_10086);
		} else {
			activity.showToastRes(R.string.toast_cancel_order_business_fail);
		}
	}
}
