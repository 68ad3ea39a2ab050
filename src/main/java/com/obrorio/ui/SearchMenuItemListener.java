/*
 * Opens search on the intercept record screen. Expanding the search item hides the blacklist menu
 * item and adds a SearchResultFragment over the content under the tag "search". Collapsing shows
 * the item again and lets the activity close the search. Both callbacks return true so the item
 * expands and collapses.
 */
package com.obrorio.ui;

import android.view.MenuItem;

import com.obrorio.R;
import com.obrorio.ui.conversation.SearchResultFragment;

final class SearchMenuItemListener
	implements android.support.v4.view.MenuItemCompat.OnActionExpandListener
{
	private InterceptRecordActivity activity;
	
	SearchMenuItemListener(InterceptRecordActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onMenuItemActionExpand(MenuItem menuitem)
	{
		InterceptRecordActivity.setBlacklistMenuVisible(activity, R.id.menu_blacklist, false);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SearchResultFragment.newInstance(true), "search").commit();
		return true;
	}

	public final boolean onMenuItemActionCollapse(MenuItem menuitem)
	{
		InterceptRecordActivity.setBlacklistMenuVisible(activity, R.id.menu_blacklist, true);
		activity.onSearchClosed();
		return true;
	}
}
