package com.obrorio.ui;

final class RefreshInviteContactsRunnable implements Runnable
{
	private InviteFriendsActivity activity;
	
	RefreshInviteContactsRunnable(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Ends the 500 ms guard against repeated QQ share taps.
	 */
	public final void run()
	{
		activity.shareEnabled = true;
	}
}
