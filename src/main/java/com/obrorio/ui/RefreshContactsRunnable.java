package com.obrorio.ui;

import com.obrorio.contact.loader.ContactsManager;

final class RefreshContactsRunnable implements Runnable
{
	private CreateMessageContactsActivity activity;
	
	RefreshContactsRunnable(CreateMessageContactsActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Reloads the contact list for the message contacts screen.
	 */
	public final void run()
	{
		ContactsManager.getInstance().startLoadContacts();
	}
}
