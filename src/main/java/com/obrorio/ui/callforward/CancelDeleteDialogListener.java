/*
 * Closes the delete confirmation dialog without deleting anything; the callback passed to the
 * constructor is not kept.
 */
package com.obrorio.ui.callforward;

import android.content.DialogInterface;

final class CancelDeleteDialogListener implements DialogInterface.OnClickListener {

	CancelDeleteDialogListener(GreetingDeleteCheckCallback callback) {
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
