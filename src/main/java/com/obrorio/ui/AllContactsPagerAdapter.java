/*
 * Supplies the pager with fragments taken by position from the activity's fragments list, so the
 * page count and order follow that list as it stands at each call.
 */
package com.obrorio.ui;

import android.support.v4.app.Fragment;

final class AllContactsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	private AllContanctsActivity activity;
	
	AllContactsPagerAdapter(AllContanctsActivity activity, android.support.v4.app.FragmentManager fragmentmanager)
	{
		super(fragmentmanager);
		this.activity = activity;
	}

	public final Fragment getItem(int i)
	{
		return activity.fragments.get(i);
	}

	public final int getCount()
	{
		return activity.fragments.size();
	}
}
