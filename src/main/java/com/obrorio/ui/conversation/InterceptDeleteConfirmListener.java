/*
 * Delete button of the intercept action mode prompt. It deletes the selected items on the calling
 * thread, closes the dialog, clears the fragment's reference and logs analytics code 4.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class InterceptDeleteConfirmListener implements DialogInterface.OnClickListener {
	private InterceptActionModeCallback parent;

	InterceptDeleteConfirmListener(InterceptActionModeCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.fragment.deleteSelected();
		dialog.dismiss();
		parent.fragment.dialog = null;
		AnalyticsTracker.deleteMessage(4);
	}
}
