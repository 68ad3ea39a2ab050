/*
 * Forwards each change of the search text to the SearchResultFragment found by the tag "search",
 * which SearchMenuItemListener adds when the search item expands. Before that, changes are only
 * logged. Submit returns false, leaving the SearchView's default submit handling.
 */
package com.obrorio.ui;

import android.support.v4.app.Fragment;

import com.jaldedor.log.AppLogger;
import com.obrorio.ui.conversation.SearchResultFragment;

final class SearchQueryListener2
	implements android.support.v7.widget.SearchView.OnQueryTextListener
{
	private InterceptRecordActivity activity;
	
	SearchQueryListener2(InterceptRecordActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onQueryTextSubmit(String s)
	{
		return false;
	}

	public final boolean onQueryTextChange(String s)
	{
		AppLogger.info((new StringBuilder("onQueryTextChange newText ")).append(s).toString());
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("search");
		if(fragment != null)
		{
			((SearchResultFragment)fragment).updateSearchKeyword(s);
		}
		return true;
	}
}
