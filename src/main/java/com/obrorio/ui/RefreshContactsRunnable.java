package com.obrorio.ui;

final class RefreshContactsRunnable implements Runnable
{
	private CreateMessageContactsActivity activity;
	
	RefreshContactsRunnable(CreateMessageContactsActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * No contact matched the keyword: looks the typed number up (handshake) and shows it as the
	 * search result.
	 */
	public final void run()
	{
		CreateMessageContactsActivity.searchContact(activity);
	}
}
