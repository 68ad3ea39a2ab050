package com.obrorio.ui;

import java.util.ArrayList;
import java.util.List;

final class LoadContactsRunnable implements Runnable
{
	private CreateMessageContactsActivity activity;

	private List contacts;
	
	LoadContactsRunnable(CreateMessageContactsActivity activity, List list)
	{
		this.activity = activity;
		contacts = list;
	}

	/**
	 * Keeps the contacts a message can be sent to, sorts them and hands them to the list through
	 * the activity's handler (message 101).
	 */
	public final void run()
	{
		List list = CreateMessageContactsActivity.filterChatContacts(activity, contacts);
		activity.sortContacts(list);
		activity.postContacts(list);
	}
}
