package com.obrorio.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.jaldedor.log.AppLogger;

final class CreateMessageContactsObserver extends ContentObserver
{
	private CreateMessageContactsActivity activity;
	
	CreateMessageContactsObserver(CreateMessageContactsActivity activity, Handler handler)
	{
		super(handler);
		this.activity = activity;
	}

	/**
	 * Runs on the given handler when the relations change: the activity's relations are reloaded,
	 * and it then handles the change (message 4660).
	 */
	public final void onChange(boolean flag)
	{
		super.onChange(flag);
		AppLogger.info("关系库更新");
		activity.relationChecker.refresh(activity.getHandler());
	}
}
