package com.obrorio.ui.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact2.SimpleContact2;
import com.obrorio.contact2.SimpleContactList;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.message.VMessage;
import com.obrorio.data.message.VNew;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.data.model.NumberMark;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.ui.BaseActivity;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.widget.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds one row per conversation and shares voice playback across rows. A row can be recycled for
 * another conversation while a download, playback or mark lookup for the old one is still pending.
 */
public final class ConversationAdapter extends BaseAdapter implements AbsListView.RecyclerListener, VoicePlayer.StateListener
{
	private List<VConversation> messages;
	private LayoutInflater inflater;
	private boolean editMode;
	private List<String> selectedIds;
	private SimpleContactList highlights;
	private boolean highlightEnabled = false;
	private boolean showArea = false;
	private Fragment fragment;
	Context context;
	private VoicePlayer voicePlayer;
	private VoicePlayer secondaryPlayer;
	private boolean searchInterface;
	private boolean playAfterDownload;
	private String searchKeyword;

	public void enableArea(boolean enabled)
	{
		this.showArea = true;
	}

	static final class ViewHolder
	{
		TextView headView;
		ImageView arrowView;
		TextView nameView;
		TextView areaView; // 归属地
		TextView contentView;

		TextView timeView;
		BadgeView avatarView;
		CheckBox selectBox;
		View reportView;

		private Drawable receivePlayDrawable;
		private Drawable sendPlayDrawable;

		ImageView playIcon;
		TextView durationView;
		ProgressBar downloadProgress;
		ProgressBar playProgress;
		ViewGroup playBar;
		String fileId;
		private String contactId;

		ImageView typeIcon;
		TextView typeText;

		ImageView voiceTypeIcon;
		View unreadTip;
	}

	/**
	 * The fragment must already be attached, because its activity becomes the context. The state
	 * listener added here is removed only by release().
	 */
	public ConversationAdapter(Fragment fragment, List<VConversation> messages)
	{
		this.fragment = fragment;

		context = this.fragment.getActivity();
		voicePlayer = VoicePlayer.getInstance(context, true);

		this.messages = messages;
		inflater = LayoutInflater.from(context);
		selectedIds = new ArrayList<String>();

		voicePlayer.addStateListener(this);
	}

	public int getCount()
	{
		return messages == null ? 0 : messages.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	public void setSearchKeyword(String searchKeyword)
	{
		this.searchKeyword = searchKeyword;
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.listitem_conversation,
					null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.headView = (TextView) convertView
					.findViewById(R.id.tv_head);
			viewHolder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.areaView = (TextView) convertView
					.findViewById(R.id.tvArea);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.avatarView = new BadgeView(context,
					viewHolder.headView);
			viewHolder.avatarView.setBadgeMargin(0, 0);
			viewHolder.avatarView.setTextSize(12);
			viewHolder.selectBox = (CheckBox) convertView
					.findViewById(R.id.cb_selected);
			viewHolder.reportView = convertView.findViewById(R.id.report);
			viewHolder.receivePlayDrawable = context.getResources()
					.getDrawable(R.drawable.btn_play_greeting_small);
			viewHolder.sendPlayDrawable = context.getResources().getDrawable(
					R.drawable.bt_play_send_normal);
			viewHolder.playBar = (ViewGroup) convertView
					.findViewById(R.id.layout_play);
			viewHolder.durationView = (TextView) convertView
					.findViewById(R.id.tvPlayDuration);
			viewHolder.downloadProgress = (ProgressBar) convertView
					.findViewById(R.id.pbDownloading);
			viewHolder.playIcon = (ImageView) convertView
					.findViewById(R.id.ivPlay);
			viewHolder.playProgress = (ProgressBar) convertView
					.findViewById(R.id.pbPlayProgress);
			viewHolder.unreadTip = convertView.findViewById(R.id.ivUnreadTip);
			viewHolder.typeIcon = (ImageView) convertView
					.findViewById(R.id.ivType);
			viewHolder.typeText = (TextView) convertView
					.findViewById(R.id.tvType);
			viewHolder.voiceTypeIcon = (ImageView) convertView
					.findViewById(R.id.ivVoiceType);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// fileId and contactId are kept on the holder so that scrap and async mark callbacks can
		// tell which message the recycled view now shows.
		VConversation message = messages.get(position);

		// setup data binding
		viewHolder.fileId = message.lastMessage.voice.url;
		viewHolder.contactId = message.lastMessage.number;
		viewHolder.nameView.setText(AppUtils.highlightMatches(message.getContact().name, searchKeyword));
		if (showArea == true)
		{
			viewHolder.areaView.setText(message.getContact().area);
		}
		// Counts above 99 are capped, so 150 unread reads "99+".
		viewHolder.avatarView.setText((message.unread > 99) ? "99+" : String
				.valueOf(message.unread));
		viewHolder.timeView.setText(AppUtils.formatRelativeDate(message.lastMessage
				.getDate()));

		// data type 2: voice message, shows its transcription
		String text = message.lastMessage.dataType == 2 ? message.lastMessage.voice.abstractText
				: message.lastMessage.body;
		SpannableString content = AppUtils.highlightMatches(text, searchKeyword);

		// Translate state 2 with no text gets a placeholder in place of the empty transcription.
		if (message.lastMessage.dataType == 2)
		{
			if (message.lastMessage.voice.getTranslateState() == 2 && TextUtils.isEmpty(message.lastMessage.voice.abstractText))
			{
				SpannableString spannable = new SpannableString("  抱歉，翻译不了！");
				Drawable d = context.getResources().getDrawable(R.drawable.tts_error_bg);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d);
				// The first of the two leading spaces is replaced by the error image, and the grey
				// colour starts after the second space.
				spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(Color.LTGRAY), 2, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.contentView.setText(spannable);
			}
			else
			{
				// This branch and the next set the colour directly because the placeholder path
				// colours only through spans.
				viewHolder.contentView.setTextColor(0xff999999);
				viewHolder.contentView.setText(content);
			}
		}
		else
		{
			viewHolder.contentView.setTextColor(0xff999999);
			viewHolder.contentView.setText(content);
		}

		if (message.unread > 0)
		{
			viewHolder.avatarView.show();
		} else
		{
			viewHolder.avatarView.hide();
		}

		// check box & filter button
		if (editMode)
		{
			viewHolder.arrowView.setVisibility(View.INVISIBLE);
			viewHolder.selectBox.setVisibility(View.VISIBLE);
			// Selection is keyed by phone number, not by message.
			boolean isSelected = selectedIds.contains(message.lastMessage.number);
			viewHolder.selectBox.setChecked(isSelected);
		} else
		{
			if ("12599".equals(message.lastMessage.number)
					|| message.isFlagged())
			{
				viewHolder.arrowView.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.arrowView.setVisibility(View.INVISIBLE);
			}
			viewHolder.selectBox.setVisibility(View.GONE);
		}

		// reset view state
		viewHolder.voiceTypeIcon.setVisibility(View.GONE);
		viewHolder.typeIcon.setVisibility(View.GONE);
		viewHolder.typeText.setVisibility(View.GONE);
		viewHolder.unreadTip.setVisibility(View.INVISIBLE);
		// The time is made visible again here because the flagged-transfer branch below hides it
		// on whatever row it binds.
		viewHolder.timeView.setVisibility(View.VISIBLE);
		// text message; type 1: received, 2: sent, 3: draft
		if (message.lastMessage.dataType == 1)
		{
			viewHolder.playBar.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			if (message.lastMessage.type == 1)
			{
				if (message.lastMessage.missCall == 1)
				{
					viewHolder.typeIcon
							.setImageResource(R.drawable.img_miss_call);
				}
			} else if (message.lastMessage.type == 2)
			{
				showSendState(viewHolder, message.lastMessage.state);
				// Runs after the content is set, and replaces the search-highlighted text with the
				// masked body when sensitive words exist.
				highlightSensitive(viewHolder, message.lastMessage);
			} else if (message.lastMessage.type == 3)
			{
				viewHolder.typeText.setText("[草稿]");
				viewHolder.typeText.setVisibility(View.VISIBLE);
			}

		} else if (message.lastMessage.dataType == 2)
		{
			final VMessage message2 = message.lastMessage;

			// file state 2: downloading
			switch (message2.voice.fileState)
			{
				case 0:
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.downloadProgress.setVisibility(View.GONE);
					break;
				case 1:
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.downloadProgress.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.playIcon.setVisibility(View.INVISIBLE);
					viewHolder.downloadProgress.setVisibility(View.VISIBLE);
					break;
				default:
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.downloadProgress.setVisibility(View.GONE);
					break;
			}

			// A new listener on every bind ties clicks to the message this view shows now, not to
			// the one it was first inflated for.
			viewHolder.playBar
					.setOnClickListener(new VoiceClickListener(this, message2, viewHolder));

			viewHolder.playBar.setVisibility(View.VISIBLE);
			viewHolder.contentView.setVisibility(View.GONE);
			if (message2.type == 1)
			{
				viewHolder.playBar.setBackgroundResource(R.drawable.selector_receive_playbar);
				viewHolder.playProgress.setProgressDrawable(viewHolder.playProgress.getResources().getDrawable(R.drawable.progress_horizontal_holo_light));
				viewHolder.durationView.setTextColor(Color.parseColor("#666666"));

				if (message2.missCall == 1)
				{
				}
			}
			else if (message2.type == 2)
			{
				viewHolder.playBar.setBackgroundResource(R.drawable.selector_send_playbar);
				viewHolder.playProgress.setProgressDrawable(viewHolder.playProgress.getResources().getDrawable(R.drawable.progress_horizontal_holo_light_send));
				viewHolder.durationView.setTextColor(Color.WHITE);
				// state 64: sending, 128: send failed
				if (message2.state == 64)
				{
					viewHolder.voiceTypeIcon.setImageResource(R.drawable.img_message_sending);
					viewHolder.voiceTypeIcon.setVisibility(View.VISIBLE);
					viewHolder.unreadTip.setVisibility(View.GONE);
				} else if (message2.state == 128)
				{
					viewHolder.voiceTypeIcon.setImageResource(R.drawable.ic_send_filed);
					viewHolder.voiceTypeIcon.setVisibility(View.VISIBLE);
					viewHolder.unreadTip.setVisibility(View.GONE);
				}
			}

			viewHolder.durationView.setVisibility(View.VISIBLE);
			viewHolder.durationView
					.setText(AppUtils.formatDuration(message2.voice.duration));

			if (message2.type == 1)
			{
				if (message2.read == 0)
				{
					viewHolder.unreadTip.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.unreadTip.setVisibility(View.INVISIBLE);
				}
			}

			// When this row's file is the one playing, the animation is moved onto this row's bar,
			// because the bar that started it may have been recycled.
			if (getVoicePlayer().isPlayingPath(getVoicePlayer().getFilePath(
					message2.voice.url)))
			{
				if (message2.type == 1)
				{
					viewHolder.playIcon.setBackgroundDrawable(viewHolder.receivePlayDrawable);
				}
				else if (message2.type == 2)
				{
					viewHolder.playIcon.setBackgroundDrawable(viewHolder.sendPlayDrawable);
				}
				getVoicePlayer().showAnimation(viewHolder.playBar, getVoiceDirection(message2));
			}
			else
			{
				if (message2.type == 1)
				{
					viewHolder.playIcon.setBackgroundDrawable(viewHolder.receivePlayDrawable);
				}
				else if (message2.type == 2)
				{
					viewHolder.playIcon.setBackgroundDrawable(viewHolder.sendPlayDrawable);
				}
				// Clears progress a recycled bar may still show from another message.
				viewHolder.playProgress.setProgress(0);
			}
		} else if (message.lastMessage.dataType == 6)
		{
			viewHolder.playBar.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			// Only the first news item's title is shown; with an empty list the content bound
			// above stays.
			if (!message.lastMessage.getNewsList().isEmpty())
			{
				viewHolder.contentView.setText(message.lastMessage.getNewsList()
						.get(0).getTitle());
			}
		} else if (message.lastMessage.dataType == 7)
		{
			viewHolder.playBar.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			showSendState(viewHolder, message.lastMessage.state);
		}
		
		// 是否举报过
		viewHolder.reportView.setVisibility(message.report == 1 ? View.VISIBLE : View.GONE);

		// Cleared first because only some of the branches below set head text.
		viewHolder.headView.setText("");
		// Flagged transfer rows override the name, content and visibility bound above, so this
		// must come after the type-specific binding. It applies only outside area display and
		// search highlighting.
		if (showArea == false && message.isFlagged() && highlightEnabled != true)
		{
			viewHolder.headView
					.setBackgroundResource(R.drawable.ic_transfer_message);
			viewHolder.nameView
					.setText(R.string.content_call_intelligent_transfer);
			viewHolder.contentView
					.setText(R.string.content_transfer_your_call);

			viewHolder.playBar.setVisibility(View.GONE);
			viewHolder.unreadTip.setVisibility(View.INVISIBLE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.voiceTypeIcon.setVisibility(View.GONE);
			viewHolder.timeView.setVisibility(View.GONE);
			viewHolder.reportView.setVisibility(View.GONE);
		}
		else if (message.lastMessage.blackMark == 1 )
		{
			viewHolder.headView.setText(R.string.content_blacklist);
			bindInterceptHead(viewHolder, null);
		}
		else if (NumberMarkManager.getInstance().hasCachedMark(message.lastMessage.number))
		{
			// A cached mark is applied at once. Without one, the contact avatar is shown and the
			// mark is fetched asynchronously.
			bindContactHead(viewHolder,	NumberMarkManager.getInstance().findMarkByNumber(message.lastMessage.number));
		} 
		else 
		{
			// Resets the size and colour that bindInterceptHead may have left on a recycled view.
			viewHolder.headView.setTextSize(28);
			viewHolder.headView.setTextColor(viewHolder.headView.getResources().getColor(R.color.contact_avatar));
			AppHelper.setAvatar(viewHolder.headView, message.getContact());

            NumberMarkManager.getInstance().queryMarkAsync(
    				message.lastMessage.number, new AvatarLoadCallback(this, viewHolder, message));
		}

		if (highlightEnabled)
		{
			// highlights must be non-null and index-aligned with messages whenever highlighting is
			// enabled.
			int index = messages.indexOf(message);
			SimpleContact2 highlight = highlights.get(index);
			AppHelper.highlightMatch(searchKeyword, highlight, viewHolder.nameView, viewHolder.contentView);
		}
		
		return convertView;
	}

	void bindContactHead(ViewHolder viewHolder, MarkedNumber mark)
	{
		// The contactId check drops marks that arrive after the holder was rebound to another
		// number.
		if (mark == null
				|| !viewHolder.contactId.equals(mark.getNumber())
			 	|| mark.getMark() == null)
		{
			return;
		}

		String headText = mark.getMark().getTypeName();
		// Type names longer than two characters wrap after the second, so "ABCD" becomes "AB\nCD".
		if (headText.length() > 2) 
		{
			headText = headText.substring(0, 2) + "\n" + headText.substring(2);
		}

		viewHolder.headView.setText(headText);
		bindInterceptHead(viewHolder, mark.getMark());
	}

	private static void bindInterceptHead(ViewHolder viewHolder, NumberMark mark)
	{
		viewHolder.headView.setTextSize(14);
		viewHolder.headView.setTextColor(viewHolder.headView.getResources().getColor(R.color.contact_avatar_intercept));
		// Type id 11 shows an image in place of any text.
		if (mark != null && mark.getTypeId() == 11)
		{
			viewHolder.headView.setText("");
			viewHolder.headView.setBackgroundResource(R.drawable.icon_head_cheat);
		}
		else
		{
			viewHolder.headView.setBackgroundResource(R.drawable.bg_intercept_contact);
		}
	}
	
	private static void showSendState(ViewHolder viewHolder, int state)
	{
		// 64: sending, 128: send failed
		if (state == 64)
		{
			viewHolder.typeIcon.setImageResource(R.drawable.img_message_sending);
			viewHolder.typeIcon.setVisibility(View.VISIBLE);
		}
		else if (state == 128)
		{
			viewHolder.typeIcon.setImageResource(R.drawable.ic_send_filed);
			viewHolder.typeIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Masks each comma-separated word from getSender() in the body with "**", ignoring case.
	 * Nothing is changed when getSender() is empty.
	 */
	private static void highlightSensitive(ViewHolder viewHolder, VMessage msg)
	{
		if (!TextUtils.isEmpty(msg.getSender())) 
		{
			// "a,b" builds the pattern "(a)|(b)". Each word goes into the pattern as given, so
			// regex metacharacters keep their meaning.
			String[] sensitiveStrings=msg.getSender().split(",");
			
			StringBuilder sb = new StringBuilder();
			sb.append("("+sensitiveStrings[0]+")");
			for (int i=1;i<sensitiveStrings.length;i++) 
			{
				sb.append("|").append("("+sensitiveStrings[i]+")");
			}
			AppLogger.info("sensitiveWords "+sb.toString());

			StringBuffer buffer = new StringBuffer();
		    Pattern p = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
		    Matcher m = p.matcher(msg.body);
		    while (m.find()) 
		    {
		    	// The replacement holds no '$' or '\\', so it is inserted literally.
		    	m.appendReplacement(buffer, "**");
			}
		    m.appendTail(buffer);
		    
		    AppLogger.info("message.body "+msg.body);
		    AppLogger.info("result "+buffer.toString());
		    
		    viewHolder.contentView.setText(buffer.toString());
		}
	}
	
	public boolean isEditMode()
	{
		return editMode;
	}

	public void setEditMode(boolean isEdit)
	{
		editMode = isEdit;
	}

	@Override
	public void onMovedToScrapHeap(View view)
	{
		if (view != null)
		{
			// Only the row showing the playing file stops the animation, since the animation is
			// drawn on that row's view.
			final ViewHolder holder = (ViewHolder) view.getTag();
			if (null != holder && holder.fileId != null)
			{
				if (getVoicePlayer().isPlayingPath(getVoicePlayer().getFilePath(holder.fileId)))
				{
					AppLogger.info("getVoicePlayer().stopVoiceAnimation() isSearchInterface "+searchInterface);
					getVoicePlayer().stopAnimation();
					if (searchInterface) 
					{
						this.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	public void onStateChanged(boolean isEarpiece)
	{
		// Warns only when switching to the loudspeaker while the player is active. The context
		// must be a BaseActivity.
		if (!isEarpiece)
		{
			if (voicePlayer.isPlayerActive())
			{
				((BaseActivity)context).showToastRes(R.string.toast_earpiece_to_loud);
			}
		}
	}

	public List<String> getSelectedIds()
	{
		// A snapshot, so later selection changes do not show through and callers cannot modify the
		// selection.
		return Collections.unmodifiableList(new ArrayList<String>(selectedIds));
	}

	public void clearSelection()
	{
		selectedIds.clear();
		notifyDataSetChanged();
	}

	public void toggleSelection(String messageId)
	{
		// Removes one occurrence if present, otherwise adds it.
		boolean removed = selectedIds.remove(messageId);
		if (!removed)
		{
			selectedIds.add(messageId);
		}
		notifyDataSetChanged();
	}

	public void addSelection(String messageId)
	{
		// Does not refresh the list and does not check for duplicates.
		selectedIds.add(messageId);
	}

	public void selectAll()
	{
		selectedIds.clear();
		// Replaces any earlier selection with every conversation's number.
		for (VConversation msg : messages)
		{
			selectedIds.add(msg.lastMessage.number);
		}
		notifyDataSetChanged();
	}

	public void setHighlights(SimpleContactList matches)
	{
		if (this.highlights != null) 
		{
			// The previous list is emptied in place, which also affects anyone else holding it.
			this.highlights.clear();
		}
		this.highlights = matches;
	}

	public void setHighlightEnabled(boolean enabled)
	{
		this.highlightEnabled = enabled;
	}
	
	// received: 2, sent: 1, other: 0
	static int getVoiceDirection(VMessage message)
	{
		return message.type != 1 ? message.type == 2 ? 1
				: 0
						: 2;
	}
	
	/**
	 * In search mode a separate player is returned, so search results do not share playback state
	 * with the main list.
	 */
	public VoicePlayer getVoicePlayer()
	{
		VoicePlayer player = voicePlayer;
		if (searchInterface)
		{
			if (secondaryPlayer == null)
			{
				secondaryPlayer = new VoicePlayer(context);
				secondaryPlayer.setEarpieceMode(true);
				secondaryPlayer.setActive(true);
				secondaryPlayer.getAnimationController().setState(3);
				// The play mode is copied only when the player is created; later changes on the
				// main player are not followed.
				secondaryPlayer.setNormalPlayMode(voicePlayer.isNormalPlayMode());
			}
			// Pending tasks of the secondary player are cleared on every call.
			secondaryPlayer.clearPendingTasks();
			player = secondaryPlayer;
		}
		return player;
	}

	public boolean isPlayAfterDownload()
	{
		return playAfterDownload;
	}

	public void setPlayAfterDownload(boolean playAfterDownload)
	{
		this.playAfterDownload = playAfterDownload;
	}

	public void stopPlayer()
	{
		voicePlayer.clearPending(false);
	}

	public void pausePlayers()
	{
		if (this.voicePlayer != null)
		{
			this.voicePlayer.stop();
		}
		if (this.secondaryPlayer != null)
		{
			this.secondaryPlayer.stop();
		}
	}
	
	public void release()
	{
		// The listener is removed before the player is released. The secondary player is released
		// and dropped as well, so it is recreated on next use.
		this.voicePlayer.removeStateListener(this);
		this.voicePlayer.release();
		releaseSecondaryPlayer();
	}
	
	public void releaseSecondaryPlayer()
	{
		if (this.secondaryPlayer != null)
		{
			this.secondaryPlayer.release();
			this.secondaryPlayer = null;
		}
	}
	
	public void setSearchInterface(boolean isSearchInterface)
	{
		this.searchInterface = isSearchInterface;
	}
}
