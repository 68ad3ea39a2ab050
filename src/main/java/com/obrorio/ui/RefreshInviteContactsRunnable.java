package com.obrorio.ui;

final class RefreshInviteContactsRunnable implements Runnable
{
	private InviteFriendsActivity activity;
	
	RefreshInviteContactsRunnable(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Only switches the screen into its loading state. No data is read here.
	 */
	public final void run()
	{
		InviteFriendsActivity.setLoading(activity, true);
	}
}
