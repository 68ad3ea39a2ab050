/*
 * Positive button of the call forward authorization prompt: it dismisses the dialog, logs an
 * analytics event with code 7 and opens BusinessManageActivity from the intercept fragment.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.util.AnalyticsTracker;

final class GoBusinessManageListener implements DialogInterface.OnClickListener {
	private CallForwardClickListener parent;

	GoBusinessManageListener(CallForwardClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AnalyticsTracker.goToBusinessUi(7);
		parent.fragment.startActivity(new Intent(parent.fragment.mainActivity, BusinessManageActivity.class));
	}
}
