/*
 * Adapts a newest-first message list to a list view read top to bottom, so position p maps to
 * index size - 1 - p; with 10 messages, position 0 reads index 9. Each row is one of six item
 * views chosen by message type and data type, created or rebound through the MessageItem interface
 * with a date flag from MessageListPresenter. When a row goes to the scrap heap while its voice
 * file is playing, the player's animation is stopped.
 */
package com.obrorio.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VMessage;

import java.util.List;

public final class MessageListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
	private MessageListProvider provider;
	private List<VMessage> messages;

	public MessageListAdapter(MessageListProvider provider,
			List<VMessage> messages) {
		this.provider = provider;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; rows read the messages list directly
		// by reversed index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// the list is stored newest first
		int index = messages.size() - position - 1;
	
		VMessage message = messages.get(index);

		// A row is inflated only when no recycled view is given; a recycled view is just rebound,
		// which relies on the list handing back a view of the same view type.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			MessageItem messageItemView;
			
			switch (getItemViewType(position)) {
			case 0:
				messageItemView = (ReceiveTextMessageView) inflater.inflate(R.layout.item_receive_text_message, null);
				break;
			case 1:
				messageItemView = (ReceiveVoiceMessageView) inflater.inflate(R.layout.item_receive_voice_message, null);
				break;
			case 2:
				messageItemView = (SendTextMessageView) inflater.inflate(R.layout.item_send_text_message, null);
				break;
			case 3:
				messageItemView = (SendVoiceMessageView) inflater.inflate(R.layout.item_send_voice_message, null);
				break;
			case 4:
				messageItemView = (ReceiveActivityView) inflater.inflate(R.layout.item_receive_activity_message, null);
				break;
			case 5:
				messageItemView = (ReceiveEmailMessageView) inflater.inflate(R.layout.item_receive_email_message, null);
				break;
			// Type -1 gets a bare placeholder View that is never bound to the message.
			default:
				return new View(parent.getContext());

			}
			// shouldShowTime decides the date header from the position, the message and the whole
			// list.
			messageItemView.setMessage(message,
					MessageListPresenter.shouldShowTime(position, message, messages));
			convertView = (View) messageItemView;	
		} else {
			((MessageItem) convertView).setMessage(message, MessageListPresenter.shouldShowTime(position, message, messages));
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 with data type 1, 2, 6 or 7 gives 0, 1, 4 or 5; type 2 with data type 1 or 2
		// gives 2 or 3; anything else gives -1. Example: type 2, data type 2 gives 3, the send
		// voice layout.
		int index = messages.size() - position - 1;
	
		VMessage message = messages.get(index);	
		if (message.type == 1) {
			if (message.dataType == 1) { 
				return 0;
			} else if (message.dataType == 2) {    
				return 1;
			} else if (message.dataType == 6) { 
				return 4;
			} else if (message.dataType == 7) {  
				return 5;
			}	
		} else if (message.type == 2) {
			if (message.dataType == 1) {
				return 2;
			} else if (message.dataType == 2) {
				return 3;
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every view type 0 to 5 returned by getItemViewType.
		return 6;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Acts only while a player is active and the scrapped view is a MessageItem; if that row's
		// voice url maps to the file now playing, its animation is stopped as the row leaves.
		if (provider.getPresenter().getPlayerManager().isPlayerActive()
				&& view != null && view instanceof MessageItem) {
			String voicePath = ((MessageItem) view).getMessage().voice.url;
			if (voicePath != null) {
				if (provider.getPresenter().getPlayerManager().isPlayingPath(
								provider.getPresenter().getPlayerManager()
										.getFilePath(voicePath))) {

					AppLogger.info("voicePlayer.stopVoiceAnimation()");
					provider.getPresenter().getPlayerManager().stopAnimation();
				}
			}
		}
	}
}
