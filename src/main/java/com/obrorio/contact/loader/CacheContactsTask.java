/*
 * Background step of a contact reload. It collects every stored number and makes sure the fixed
 * number "12599" is in the list. It then loads contacts for that list through the manager and, if
 * the owning ReloadTask asked for it, signals the manager's handler with message 102.
 */
package com.obrorio.contact.loader;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;

import java.util.List;

final class CacheContactsTask implements Runnable
{

	private ReloadTask task;



	CacheContactsTask(ReloadTask reloadtask)
	{

		task = reloadtask;

	}



	@Override
	public final void run()
	{

		List numbers = VvmManager.getInstance().getMessageHandler().getDbProvider().getAllNumbers();

		// The list returned by getAllNumbers is changed in place, so it must be mutable; the check
		// keeps the number from being added twice.
		if (!numbers.contains("12599"))
		{

			numbers.add("12599");

		}

		AppLogger.info("loadCacheContacts numbers.size() " + numbers.size() + " isChange " + task.notifyCache);

		task.manager.getContacts(numbers);

		if (task.notifyCache)
		{

			task.manager.handler.sendEmptyMessage(102);

		}

	}



}
