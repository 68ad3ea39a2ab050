/*
 * Dialog button that records an analytics event with code 2, opens BusinessManageActivity from the
 * conversation fragment and then dismisses the dialog.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.util.AnalyticsTracker;

final class ConfirmBusinessManageListener implements DialogInterface.OnClickListener {
	private ConversationFragment fragment;

	ConfirmBusinessManageListener(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnalyticsTracker.goToBusinessUi(2);
		fragment.startActivity(new Intent(fragment.getHostContext(),
				BusinessManageActivity.class));
		dialog.dismiss();
	}
}
