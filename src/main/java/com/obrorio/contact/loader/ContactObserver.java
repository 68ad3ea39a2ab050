/*
 * Reacts to a contact database change by dropping the manager's cache, reloading all contacts,
 * marking area data as loading and asking the data source to schedule address matching;
 * LoadHandler sets areaLoading back to false on message 103.
 */
package com.obrorio.contact.loader;

import android.database.ContentObserver;
import android.os.Handler;

import com.jaldedor.log.AppLogger;

/* 联系人数据观察者
*/

final class ContactObserver extends ContentObserver {



	private ContactsManager manager;



	ContactObserver(ContactsManager contactsmanager, Handler handler) {

		super(handler);

		manager = contactsmanager;

	}



	@Override
	public final void onChange(boolean selfChange) {

		AppLogger.info("*****  联系人数据库发生变化  *****");

		manager.clearCache();

		manager.loadAllContacts();

		manager.areaLoading = true;

		ContactSetup contactdatasource = manager.contactDataSource;

		contactdatasource.scheduleMatchingAddress();

	}

}
