/*
 * Loads all contacts, sorts them in place with ContactNameComparator and hands the sorted list to
 * the manager's handler as message 101, where LoadHandler gives each listener a copy.
 */
package com.obrorio.contact.loader;

import com.obrorio.contact.ContactNameComparator;

import java.util.Collections;
import java.util.List;

/* 加载联系人数据并排序
*/

final class SortContactsTask implements Runnable
{



	private ContactsManager manager;



	SortContactsTask(ContactsManager manager)
	{

		this.manager = manager;

	}



	@Override
	public final void run()
	{

		List simpleContacts = manager.contactLoader.getAllContacts();

		// getAllContacts must return a mutable list, since the sort reorders it in place.
		Collections.sort(simpleContacts, new ContactNameComparator());

		manager.handler.sendMessage(manager.handler.obtainMessage(101, simpleContacts));

	}



}
