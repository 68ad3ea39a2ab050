/*
 * Removes the given phone numbers from the adapter's items and from a copy of the activity's
 * contacts, then posts that copy through the activity. Finally it hides the progress indicator on
 * the UI thread.
 */
package com.obrorio.ui;

import com.obrorio.data.message.SimpleContact;

import java.util.ArrayList;
import java.util.List;

final class RemoveContactsRunnable implements Runnable
{
	final ContextualModelContactsActivity activity;
	
	private List removedNumbers;
	
	RemoveContactsRunnable(ContextualModelContactsActivity activity, List list)
	{
		this.activity = activity;
		removedNumbers = list;
	}

	public final void run()
	{
		activity.adapter.clearSelection();
		activity.adapter.getItems().removeAll(removedNumbers);
		List<SimpleContact> list = new ArrayList();
		list.addAll(activity.contacts);
		
		for(int i = 0; i < list.size(); i++)
		{
			if(removedNumbers.contains(list.get(i).phoneNumber))
			{
				list.remove(i);
				// Steps back after a removal because later elements shift down one place. Without
				// it, the element right after each removed one would be skipped.
				i--;
			}
		}

		activity.postContacts(list);
		activity.runOnUiThread(new HideProgressRunnable2(this));
	}
}
