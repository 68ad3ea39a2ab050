/*
 * Offers a select-all or cancel-select-all menu from the action mode title and applies the choice
 * directly to the fragment's selection list. It then refreshes the list and shows the new count in
 * the title.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.widget.ActionModeTitleView;

final class ContactsTitleListener
	implements ActionModeTitleView.OnTitleClickListener
{

	public final void onTitleClicked()
	{
		if (fragment.isAllSelected())
		{
			fragment.actionModeTitle.setMenusContent(new int[] {
				R.string.menu_cancel_select_all
			});
			return;
		} else
		{
			fragment.actionModeTitle.setMenusContent(new int[] {
				R.string.menu_select_all
			});
			return;
		}
	}

	public final void onMenuItemClicked(int i)
	{
		switch (i)
		{
			case R.string.menu_cancel_select_all:
				// After clearing, the count is zero, so the title shows the fixed label followed
				// by 0.
				fragment.selectedContacts.clear();
				fragment.contactsAdapter.notifyDataSetChanged();
				fragment.actionModeTitle.setTitle((new StringBuilder("\u9009\u62E9")).append(fragment.selectedContacts.size()).toString());
				break;

			case R.string.menu_select_all:
				// The list is cleared before adding so contacts already selected are not added
				// twice. The selection then matches the fragment's full contact list, and its size
				// becomes the title count.
				fragment.selectedContacts.clear();
				fragment.selectedContacts.addAll(fragment.contacts);
				fragment.contactsAdapter.notifyDataSetChanged();
				fragment.actionModeTitle.setTitle((new StringBuilder("\u9009\u62E9")).append(fragment.selectedContacts.size()).toString());
				break;

			default:
				break;
		}
	}

	private AllContanctsFragment fragment;
	ContactsTitleListener(AllContanctsFragment instance)
	{
		fragment = instance;
	}
	
}
