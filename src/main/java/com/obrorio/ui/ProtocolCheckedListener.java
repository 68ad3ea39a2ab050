/*
 * Ties the login button's enabled state directly to the agreement checkbox, so unchecking disables
 * login whatever the other fields hold.
 */
package com.obrorio.ui;

import android.widget.CompoundButton;

final class ProtocolCheckedListener
	implements android.widget.CompoundButton.OnCheckedChangeListener
{
	private LoginByDynamicFragment fragment;
	
	ProtocolCheckedListener(LoginByDynamicFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
	{
		fragment.loginButton.setEnabled(isChecked);
	}
}
