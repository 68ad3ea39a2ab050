/*
 * Enables the fragment's login button once the typed text has at least six characters and the SMS
 * agreement box is checked. This watcher never disables the button, so shortening the text later
 * leaves it as it was.
 */
package com.obrorio.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordInputWatcher implements TextWatcher
{
	private LoginByDynamicFragment fragment;
	
	PasswordInputWatcher(LoginByDynamicFragment fragment)
	{
		this.fragment = fragment;
	}


	public final void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	
	public final void onTextChanged(CharSequence s, int start, int before,int count)
	{
		if(s.toString().length() >= 6 && fragment.allowSmsCheckBox.isChecked())
		{
			fragment.loginButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}
}
