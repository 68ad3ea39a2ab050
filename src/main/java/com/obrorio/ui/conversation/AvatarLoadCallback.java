/*
 * Receives the mark lookup result for a number and passes it, with the row's view holder captured
 * at construction, to the adapter so that row's contact head can be bound.
 */
package com.obrorio.ui.conversation;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.model.MarkedNumber;

final class AvatarLoadCallback implements NumberMarkManager.MarkCallback
{
	private ConversationAdapter adapter;
	private ConversationAdapter.ViewHolder holder;
	private VConversation conversation;

	AvatarLoadCallback(ConversationAdapter adapter, ConversationAdapter.ViewHolder holder, VConversation conversation)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.conversation = conversation;
	}

	@Override
	public void onResult(MarkedNumber number)
	{
		adapter.bindContactHead(holder, number);
	}
}
