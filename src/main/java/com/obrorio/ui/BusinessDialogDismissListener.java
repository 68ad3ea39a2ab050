/*
 * Dialog button listener that closes its dialog; it keeps no reference to the activity it was
 * built with.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessDialogDismissListener implements DialogInterface.OnClickListener {

	BusinessDialogDismissListener(BusinessManageActivity businessManageActivity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
