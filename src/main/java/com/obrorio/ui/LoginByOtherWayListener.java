/*
 * Finishes every screen in BaseActivity's stack, then starts LoginByOtherWayActivity from the held
 * activity, which is still usable because finish takes effect later, and dismisses the dialog.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginByOtherWayListener implements DialogInterface.OnClickListener {
	private BaseActivity activity;

	LoginByOtherWayListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		BaseActivity.finishAllActivities();
		activity.startActivity(new Intent(activity, LoginByOtherWayActivity.class));
		dialog.dismiss();
	}
}
