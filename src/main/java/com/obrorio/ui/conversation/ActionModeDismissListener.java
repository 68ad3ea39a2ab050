/*
 * Cancel button of the intercept delete prompt: it ends the fragment's open action mode, closes
 * the dialog and clears the fragment's dialog reference.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

final class ActionModeDismissListener implements DialogInterface.OnClickListener {
	private InterceptActionModeCallback parent;

	ActionModeDismissListener(InterceptActionModeCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (parent.fragment.actionMode != null) {
			parent.fragment.actionMode.finish();
		}
		dialog.dismiss();
		parent.fragment.dialog = null;
	}
}
