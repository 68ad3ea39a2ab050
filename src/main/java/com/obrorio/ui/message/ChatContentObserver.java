/*
 * Content observer tied to a chat activity: on each reported change it logs, then has the
 * activity's send-permission checker refresh, passing the activity's handler.
 */
package com.obrorio.ui.message;

import android.database.ContentObserver;
import android.os.Handler;

import com.jaldedor.log.AppLogger;

final class ChatContentObserver extends ContentObserver {

	private ChatActivity activity;

	ChatContentObserver(ChatActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLogger.info("update");
		String phoneNumber = activity.contact.phoneNumber;
		activity.sendPermissionChecker.refresh(activity.handler);
	}
}
