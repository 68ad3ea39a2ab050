/*
 * Accepts both expanding and collapsing the action item by returning true, with no other effect.
 * The activity argument is not kept.
 */
package com.obrorio.ui;

import android.view.MenuItem;

final class MenuExpandCollapseListener
	implements android.support.v4.view.MenuItemCompat.OnActionExpandListener
{
	MenuExpandCollapseListener(CreateMessageContactsActivity activity)
	{
	}

	public final boolean onMenuItemActionExpand(MenuItem menuitem)
	{
		return true;
	}

	public final boolean onMenuItemActionCollapse(MenuItem menuitem)
	{
		return true;
	}
}
