/*
 * Tracks the phone field as it changes. While a number is marked as selected, the get-code button
 * is reset; otherwise the trimmed text becomes the fragment's phone number. Fewer than 11
 * characters disables the get-code button. At 11 or more, the button is enabled unless a code was
 * already sent, and the form is scrolled.
 */
package com.obrorio.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneInputWatcher implements TextWatcher
{
	private LoginByDynamicFragment fragment;

	PhoneInputWatcher(LoginByDynamicFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,int count)
	{
		String phone = fragment.phoneEdit.getText().toString().trim();
		if(fragment.numberSelected){
			fragment.resetGetCodeButton(false);
		}else{
			fragment.phoneNumber = phone;
		}

		if(s.toString().length() < 11)
		{
			fragment.setGetCodeButtonEnabled(false);
		}
		else
		{
			if(!fragment.codeSent){
				fragment.setGetCodeButtonEnabled(true);
			}

			fragment.scrollAfterFocus();
		}
	}
}
