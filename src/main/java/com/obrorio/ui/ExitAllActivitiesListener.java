/*
 * Dismisses the dialog, then finishes every screen in BaseActivity's stack and clears the stack.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class ExitAllActivitiesListener implements DialogInterface.OnClickListener {

	ExitAllActivitiesListener(BaseActivity baseActivity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BaseActivity.finishAllActivities();
	}

}
