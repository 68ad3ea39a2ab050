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
	 * Both activity lists must be ArrayList instances, or the casts throw ClassCastException.
	 */
	public final void run()
	{
		List list = CreateMessageContactsActivity.buildContactList(activity, contacts);
		CreateMessageContactsActivity.updateContactList(activity, list);
		activity.adapter.setItems((ArrayList)activity.selectedContacts);
		activity.adapter.setSelectedItems((ArrayList)activity.allContacts);
		activity.showContacts(list);
	}
}
