/*
 * Finishes every stacked screen, then starts LoginByOnekeyActivity from the held activity; this
 * still works because finish takes effect later. Finally it closes the dialog and clears status
 * bar notifications.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.contact.StatusBarNotifier;

final class LoginByOnekeyListener implements DialogInterface.OnClickListener {
	private BaseActivity activity;

	LoginByOnekeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BaseActivity.finishAllActivities();
		activity.startActivity(new Intent(activity, LoginByOnekeyActivity.class));
		dialog.dismiss();
		StatusBarNotifier.clearNotifications();
	}
}
