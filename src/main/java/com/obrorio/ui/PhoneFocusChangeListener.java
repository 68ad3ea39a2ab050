package com.obrorio.ui;

import android.view.View;

final class PhoneFocusChangeListener implements View.OnFocusChangeListener
{
	private LoginByDynamicFragment fragment;
	
	PhoneFocusChangeListener(LoginByDynamicFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onFocusChange(View view, boolean hasfocus)
	{
		// The first focus only sets allowToSendSms. Checking before setting keeps that focus from
		// scrolling.
		if(hasfocus && fragment.allowToSendSms)
		{
			fragment.scrollAfterFocus();
		}
		if(hasfocus && !fragment.allowToSendSms)
		{
			fragment.allowToSendSms = true;
		}
	}
}
