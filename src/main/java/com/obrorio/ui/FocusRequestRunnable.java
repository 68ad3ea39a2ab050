/*
 * Gives input focus to the fragment's testEdit field when run.
 */
package com.obrorio.ui;

final class FocusRequestRunnable implements Runnable
{
	private LoginByDynamicFragment fragment;
	
	FocusRequestRunnable(LoginByDynamicFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run()
	{
		fragment.testEdit.requestFocus();
	}
}
