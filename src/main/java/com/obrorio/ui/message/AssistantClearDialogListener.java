package com.obrorio.ui.message;

import android.content.DialogInterface;

import com.obrorio.VvmManager;
import com.obrorio.util.AnalyticsTracker;

final class AssistantClearDialogListener
	implements DialogInterface.OnClickListener {
	private AssistantMenuItemListener listener;

	AssistantClearDialogListener(AssistantMenuItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The screen's list is cleared before the stored messages for the contact number are
		// deleted, and the screen is refreshed last.
		listener.activity.clearMessages();
		VvmManager.getInstance().getMessageHandler().deleteMessagesByNumber(listener.activity.contact.phoneNumber, false);
		AnalyticsTracker.deleteMessage(3);
		listener.activity.refreshMessages();
	}
}
