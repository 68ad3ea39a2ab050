/*
 * Handles the blacklist-add dialog for the intercept fragment. On success it sets report to 1 on
 * each conversation whose last message number was added, then refreshes the adapter. In every
 * outcome it reports the result and ends any open action mode.
 */
package com.obrorio.ui.conversation;

import com.obrorio.contact.BlacklistAddDialog;
import com.obrorio.data.message.VConversation;

import java.util.List;

final class InterceptSelectionListener implements BlacklistAddDialog.BlacklistListener
{
	private InterceptFragment fragment;

	InterceptSelectionListener(InterceptFragment interceptFragment)
	{
		this.fragment = interceptFragment;
	}

	@Override
	public void onCancelled()
	{
		if (fragment.actionMode != null) 
		{
			fragment.actionMode.finish();
		}
	}

	@Override
	public void onAdded(List<String> selectedNumbers, boolean success)
	{
		if (success)
		{
			synchronized (fragment.conversations)
			{
				for (VConversation vConversation : fragment.conversations)
				{
					if (selectedNumbers.contains(vConversation.lastMessage.number))
					{
						vConversation.report = 1;
					}
				}
			}
			
			fragment.adapter.setSearchKeyword("");
		}
			
		fragment.onOperationFinished(success);
		// Runs after onOperationFinished, so the fragment sees the result before the action mode
		// closes.
		if (fragment.actionMode != null) 
		{
			fragment.actionMode.finish();
		}
	}
}
