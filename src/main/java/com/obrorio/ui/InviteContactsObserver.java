/*
 * Content observer that, on each change it is notified of, sends the empty message 4660 to the
 * invite activity's handler. The reaction then runs on that handler's thread.
 */
package com.obrorio.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.jaldedor.log.AppLogger;

final class InviteContactsObserver extends ContentObserver
{
	private InviteFriendsActivity activity;
	
	InviteContactsObserver(InviteFriendsActivity activity, Handler handler)
	{
		super(handler);
		this.activity = activity;
	}

	public final void onChange(boolean flag)
	{
		super.onChange(flag);
		AppLogger.info("关系库更新");
		activity.getHandler().sendEmptyMessage(4660);
	}
}
