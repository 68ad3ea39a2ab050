/*
 * Handles the recover dialog for the intercept fragment. On success it drops every conversation
 * whose last message number was recovered, refreshes the adapter and reports the result. Confirm
 * and cancel both end any open action mode.
 */
package com.obrorio.ui.conversation;

import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.data.message.VConversation;

import java.util.Iterator;
import java.util.List;

final class InterceptRemoveListener implements ContactRecoverDialog.RecoverListener
{
	private InterceptFragment fragment;

	InterceptRemoveListener(InterceptFragment interceptFragment)
	{
		this.fragment = interceptFragment;
	}

	@Override
	public void onRecovered(List<String> selectedNumbers, boolean success)
	{
		if (success) 
		{
			// Locks the fragment's shared list, and removes entries through the iterator so the
			// traversal stays valid.
			synchronized (this.fragment.conversations)
			{
				Iterator<VConversation> iterator=this.fragment.conversations.iterator();
				while (iterator.hasNext()) 
				{
					if (selectedNumbers.contains(iterator.next().lastMessage.number))
					{
						iterator.remove();
					}
				}
			}
			
			this.fragment.adapter.setSearchKeyword("");
		}
		this.fragment.onOperationFinished(success);
	}

	@Override
	public void onConfirmed()
	{
		if (this.fragment.actionMode != null) 
		{
			this.fragment.actionMode.finish();
		}
	}

	@Override
	public void onCancelled()
	{
		if (this.fragment.actionMode != null) 
		{
			this.fragment.actionMode.finish();
		}
	}
}
