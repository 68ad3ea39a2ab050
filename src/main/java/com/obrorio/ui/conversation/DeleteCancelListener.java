/*
 * Cancel button of the single-number delete prompt; it closes the dialog and clears the fragment's
 * dialog reference.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	private NumberMenuListener parent;

	DeleteCancelListener(NumberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.fragment.dialog = null;
	}
}
