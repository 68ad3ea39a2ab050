/*
 * Negative button of the call forward prompt; it only dismisses the dialog and ignores the
 * listener argument.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

final class ClosePromptListener implements DialogInterface.OnClickListener {
	ClosePromptListener(CallForwardClickListener listener) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
