/*
 * Shows one contact's message thread and keeps it in step with the message store, the contact
 * list, the network and the voice player. SessionLoader loads messages for contact.number and
 * posts results to uiHandler, while new or changed messages arrive through the MessageListener
 * callbacks and are put into dataList, which MessageAdapter renders in messageList. dataList keeps
 * the newest message at index 0. For a voice message still downloading, playingMessage holds it,
 * and the status callbacks start playback once the file is reported ready. onCreate must set
 * contact, dataList, messageList and headerController before any callback runs, and onDestroy
 * unregisters every listener that onCreate added.
 */
package com.obrorio.ui.message;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obrorio.AppContext;
import com.obrorio.R;
import com.obrorio.b.ReportSender;
import com.obrorio.b.BlacklistSender;
import com.obrorio.b.ContactNameResolver;
import com.obrorio.b.SessionReadManager;
import com.obrorio.b.RemoveReportSender;
import com.obrorio.c.BlacklistManager;
import com.obrorio.data.message.MessageListener;
import com.obrorio.data.message.Message2;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.provider.MessageContract;
import com.obrorio.e.ContactListener;
import com.obrorio.e.ContactManager;
import com.obrorio.e.VipManager;
import com.obrorio.e.a.VoicePlayer;
import com.obrorio.e.a.VoiceCallback;
import com.obrorio.f.TaskRunner;
import com.obrorio.g.PageStats;
import com.obrorio.g.ContactUtils;
import com.obrorio.receiver.NetworkMonitor;
import com.obrorio.receiver.NetworkListener;
import com.obrorio.ui.a.SendChecker;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.InterceptRecordActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.view.DialogHelper;
import com.obrorio.view.MessageLayout;
import com.obrorio.view.RecordButton;
import com.obrorio.view.XListView;
import com.obrorio.widget.TabBar;
import com.obrorio.widget.dialog.SelectDialog;
import com.obrorio.widget.dialog.DialogCallback2;
import com.obrorio.widget.dialog.MessageDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		AbsListView.OnScrollListener, MessageListener, ContactListener {

	private RecordButton rbRecord;

	/**
	 * Set from the "intercept" extra; it picks the menu, the screen returnToMain opens, and
	 * whether addMessage accepts intercepted messages. It is also passed to every session load.
	 */
	public boolean isIntercept;

	private View actionBarView;

	/**
	 * Set last in onDestroy so that postDelayedListTask stops scheduling work on a torn-down list.
	 */
	boolean destroyed;

	private View noConnView;
	View cannotSendView;
	ImageView earpieceIcon;
	TabBar headerController;
	TextView actionBarArea;
	private TextView actionBarName, actionBarNum;

	View loadingIndicator;
	XListView messageList;
	private LinearLayout progresslayout;
	
	TextView refreshText;//头部刷新的控件
	ImageView refreshImage;
	ProgressBar refreshProgress;
	/**
	 * Taken from the "select_message_time" extra. 0 loads the thread normally, and any other value
	 * makes refreshHeader load through LoadByTimeTask instead.
	 */
	long selectedMessageTime;
	GestureDetector gestureDetector;
	private boolean resumed;

	private Menu optionsMenu;
	private List blacklist;
	/**
	 * Last value reported by onScroll. onScrollStateChanged reads it to tell when the list sits at
	 * its top.
	 */
	private int firstVisibleItem = 0;
	private boolean inBlacklist = false;

	/**
	 * Gates the smooth scroll that playNextVoice performs after it starts the next voice.
	 */
	boolean autoScroll;
	private String forwardContent;

	private NetworkListener networkListener;
	SessionLoader sessionManager;
	private View loadingHeaderView;
	MessageAdapter messageAdapter;
	private NetworkMonitor networkMonitor;
	SimpleContact contact;
	private PopupHelper popupHelper;
	List dataList;
	SelectDialog choiceDialog;
	private DialogCallback2 dialogCallback;

	List selectedList;

	private List pendingList;
	/**
	 * Receives session load results and SendChecker's async answer, which is passed to checkAsync,
	 * and runs the delayed scroll that addMessage posts.
	 */
	final Handler uiHandler = new MessageHandler(this);

	/**
	 * Message whose voice file was requested for download. The status callbacks compare incoming
	 * updates against it, play the file once its state reaches 1, and then clear it.
	 */
	Message2 pendingMessage;

	boolean needInvite;
	boolean canSend;
	private boolean isCmcc;
	Button inviteButton;
	SendChecker inviteChecker;

	boolean refreshing;

	boolean firstLoad = true;

	Message2 draftMessage;

	//是否正在等待翻译
	private boolean waitingTranslation = false;

	VoicePlayer voicePlayer;
	Message2 playingMessage;

	boolean voiceDownloading;
	boolean pendingAutoPlay;

	private android.support.v4.c.b memoryCache;

	private boolean imageWaiting;

	/**
	 * Watches MessageContract.CONTENT_URI and its descendants from onCreate until onDestroy
	 * unregisters it.
	 */
	private ContentObserver messageObserver = new MessageObserver(this, new Handler());

	/**
	 * 读取Intent中的拦截标志和转发内容
	 */
	private void applyIntent(Intent intent) {
		// When the device is locked and w.b(this) is false, the window is flagged to show over the
		// lock screen and dismiss it. onPause clears the same two flags.
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		if (km.inKeyguardRestrictedInputMode()) {
			if (!android.support.v4.app.w.b(this)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}

		}

		isIntercept = intent.getBooleanExtra("intercept", false);
		forwardContent = intent.getStringExtra("extra_forward_content");
		String forwardLog = "forwardContent " + (forwardContent);
	}

	private void updateMenu(final Menu menu) {
		// A null menu is skipped, because onNewIntent may pass optionsMenu before
		// onCreateOptionsMenu has ever stored one.
		if (menu != null) {
			// The menu is cleared and re-inflated because the same menu object is reused when the
			// contact or the intercept mode changes.
			menu.clear();
			getSupportMenuInflater().inflate(isIntercept ? R.menu.session_optionsmenu_intercept
					: R.menu.session_optionsmenu, menu);
			optionsMenu = menu;
			// For the number 12599 outside intercept mode, the add-to-blacklist entry is removed
			// from the More submenu.
			if (!isIntercept && contact.number.equals("12599")) {
				Menu subMenu = menu.findItem(R.id.menu_more).getSubMenu();
				subMenu.removeItem(R.id.menu_addblack);
			}
		}
	}

	/**
	 * 保存草稿，替换已有的草稿
	 */
	static void saveDraft(MessageActivity activity, String content) {
		// Any existing draft is deleted first, so the store holds at most one draft per open
		// thread.
		if (activity.draftMessage != null) {
			AppContext.getInstance().getMessageManager().delete(activity.draftMessage);
		}
		Message2 draft = Message2.create(activity.contact.number);
		draft.content = content;
		draft.readState = 1;
		// box 3 with readState 1 and contentType 1 marks the inserted message as a read text
		// draft.
		draft.box = 3;
		draft.updateTime();
		draft.contentType = 1;
		draft.seq = android.support.v4.app.ai.b(activity.contact.number.substring(0, 3));
		AppContext.getInstance().getMessageManager().insert(draft);
	}

	static void showMessageList(MessageActivity activity, boolean visible) {
		activity.setListVisible(true);
	}

	static void deleteStoredMessage(MessageActivity activity, Message2 msg) {
		AppContext.getInstance().getMessageManager().delete(msg);
	}

	/**
	 * 播放指定消息之后的下一条未读语音
	 */
	static void playNextVoice(MessageActivity activity, String seq) {
		// The loop looks for the message carrying seq, then looks at index - 1, the next newer
		// message. It handles only the first match and returns without acting when no message has
		// that seq.
		int index = 0;
		while (index < activity.dataList.size()) {
			if (!((Message2) activity.dataList.get(index)).seq.equals(seq)) {
				index++;
				continue;
			}
			// A match at index 0 is already the newest message, so nothing further is played.
			if (--index >= 0) {
				Message2 next = (Message2) activity.dataList.get(index);
				if (isUnreadVoice(next)) {
					boolean played;
					// When fileState is 2, no playback or download is attempted.
					if (next.voice.fileState == 2) {
						played = false;
					} else {
						File file = next.getVoiceFile();
						String fileLog = "file " + file;
						if (file != null) {
							fileLog = "file.exists() " + file.exists() + " file.length() " + file.length()
									+ " message.voice.size " + next.voice.size;
						}
						// A file already on disk plays at once. setPlayNext(true) tells the player
						// to continue chaining after this message.
						if (file != null && file.exists()) {
							if (!activity.voicePlayer.isSpeakerMode()) {
								activity.showToast(R.string.toast_earpiece_play_mode);
							}
							activity.voicePlayer.setPlayNext(true);
							activity.voicePlayer.play(activity.voicePlayer.getVoicePath(next.voice.url),
									activity.createVoiceCallback(next));
							played = true;
						} else if (!android.support.v4.app.w.l(activity)) {
							activity.showToast(R.string.toast_network_disconnect);
							played = false;
						} else {
							// Recording playingMessage lets onMessageStatusChanged or
							// onMessageUpdated start playback after the download completes.
							activity.playingMessage = next;
							AppContext.getInstance().getMessageManager().downloadVoice(next);
							played = false;
						}
					}
					activity.messageAdapter.notifyDataSetChanged();
					if (Build.VERSION.SDK_INT >= 11 && played) {
						int lastVisible = activity.messageList.getLastVisiblePosition()
								- activity.messageList.getHeaderViewsCount();
						// This works out to size - index - 1. For example, size 5 with a match at
						// index 2 gives index 1 and toPosition 3.
						int toPosition = activity.dataList.size() - index + 1 - 2;
						String scrollLog = "toPosition " + toPosition + " lastVisible " + lastVisible
								+ " dataList.size() " + activity.dataList.size();
						// Scrolling happens only when autoScroll is on and the last visible row is
						// not already at dataList.size().
						if (toPosition >= 0 && lastVisible != activity.dataList.size() && activity.autoScroll) {
							activity.messageList.smoothScrollToPositionFromTop(toPosition, 0);
						}
					}
				}
			}
			break;
		}
	}

	static void forwardMessage(MessageActivity activity, Message2 msg) {
		Intent intent = new Intent("vvm.intent.action.FORWARD");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msg.content);
		activity.startActivity(intent);
		activity.finish();
	}

	static boolean disableAutoScroll(MessageActivity activity, boolean value) {
		activity.autoScroll = false;
		return false;
	}

	static boolean clearPendingAutoPlay(MessageActivity activity, boolean value) {
		activity.pendingAutoPlay = false;
		return false;
	}

	static void postDelayedListTask(MessageActivity activity) {
		if (activity.messageList != null && !activity.destroyed) {
			// The runnable is posted on the list itself, one second later.
			activity.messageList.postDelayed(new DelayedListRunnable(activity), 1000L);
		}
	}
	
	/**
	 * 判读是否是未播放的语音
	 */
	static boolean isUnreadVoice(Message2 msg){
		// Unplayed voice means box 1, contentType 2 and readState 0, all three together.
		return msg.box==1 && msg.contentType==2 && msg.readState==0;
	}

	private boolean containsContact(List blacklist2) {
		// A null or empty list means not blacklisted. Otherwise the numbers are compared as exact
		// strings.
		if (blacklist2 == null || blacklist2.size() == 0) {
			return false;
		}

		for (String number : (List<String>) blacklist2) {
			if (contact.number.equals(number)) {
				return true;
			}
		}

		return false;
	}
	
	private void setListVisible(boolean visible) {
		if(visible) {
			progresslayout.setVisibility(View.GONE);
			messageList.setVisibility(View.VISIBLE);
			
		} else {
			messageList.setVisibility(View.GONE);
			progresslayout.setVisibility(View.VISIBLE);
		}
	}

	private void addMessage(Message2 msg) {
		String stringBuilder = "addMessage" + msg.toString();
		// Messages for other numbers are ignored. Outside intercept mode, messages with
		// intercepted equal to 1 are ignored too.
		if (msg.number.equals(this.contact.number)) {
			if (this.isIntercept || msg.intercepted != 1) {
				// Inserting at index 0 keeps the newest message first. The session count and total
				// are moved forward so that later loadMore calls stay aligned.
				dataList.add(0, msg);
				messageAdapter.notifyDataSetChanged();
				sessionManager.setCount(dataList.size());
				sessionManager.setTotal(sessionManager.getTotal()+1);
				// The scroll runs 500 ms later, after the adapter change has been laid out.
				uiHandler.postDelayed(new ScrollToLatestRunnable(this), 500L);
				//页面可见时立即阅读添加进来的短信
				if(this.resumed && msg.box ==1 && msg.contentType == 1){
					msg.readState = 1;
					AppContext.getInstance().getMessageManager().markRead(msg);
				}
			}
		}
	}

	final void refreshSendState() {

		// 12599 is always allowed to send with needInvite true, and the send button follows
		// w.l(this).
		if (contact.number.equals("12599")) {
			this.canSend = true;
			this.needInvite = true;
			headerController.setSendEnabled(android.support.v4.app.w.l(this));
			return;
		}

		isCmcc = ContactUtils.isCmccNumber(contact.number);
		String stringBuilder = "isCmcc " + this.isCmcc;
		// A number that ContactUtils does not flag as CMCC sets canSend true, but the send button
		// is still disabled.
		if (!isCmcc) {
			this.canSend = true;
			this.needInvite = false;
			headerController.setSendEnabled(false);
			return;
		}
		
		// For a CMCC number, a synchronous yes from inviteChecker enables sending. Otherwise
		// sending is blocked and checkAsync reports back through uiHandler, which can later call
		// updateInviteState.
		if (inviteChecker.canSendMessage(contact.number)) {
			String stringBuilder1 = "canSendMessaeg contact.phoneNumber " + contact.number;
			this.canSend = true;
			this.needInvite = true;
			headerController.setSendEnabled(android.support.v4.app.w.l(this));
		} else {
			String stringBuilder1 = "!!!!!canSendMessaeg phoneNumber "	+ (contact.number);
			this.canSend = false;
			this.needInvite = false;
			headerController.setSendEnabled(false);
			inviteChecker.checkAsync(this.uiHandler,
					contact.number);
		}
	}

	/**
	 * 刷新actionBar上的联系人信息并加载消息
	 */
	private void refreshHeader() {

		// Blacklist membership is recomputed here because onNewIntent may switch to a different
		// contact.
		inBlacklist = containsContact(this.blacklist);

		this.actionBarName.setText(contact.name);
		if (contact.number
				.equals("12599")) {

			this.actionBarNum
					.setText("12599");

		} else {

			String phoneNumber2 = android.support.v4.app.w
					.k(contact.number);
			// The raw number is shown when w.k returns null or only digits. Otherwise the
			// unknown-number label is shown.
			if ((phoneNumber2 == null)
					|| (TextUtils.isDigitsOnly(phoneNumber2))) {
				this.actionBarNum
						.setText(contact.number);
			} else {
				this.actionBarNum.setText("未知号码");
			}

			String num = contact.number;

			if (TextUtils.isEmpty(contact.area)) {
				// 异步获取
				String area = ContactNameResolver.resolveArea(this,
						num, new AreaCallback(this));
				if (area == null) {
					this.actionBarArea
							.setText(getString(R.string.content_checking));
				} else {
					this.actionBarArea.setText(area);
				}
			}else{
				this.actionBarArea.setText(contact.area);
			}

			
		}

		String searchLog = "searchTime " + this.selectedMessageTime;
		// A selected time of 0 means an ordinary load. Any other time loads the page around that
		// timestamp on the loader's executor.
		if (this.selectedMessageTime == 0L) {
			this.sessionManager.load(contact.number,
					this.uiHandler, isIntercept);
		} else {
			SessionLoader loader = this.sessionManager;
			loader.executor.execute(new LoadByTimeTask(loader, contact.number,
							this.isIntercept,
							this.selectedMessageTime, this.uiHandler));
		}
		// A new TabBar is built on every call. onCreate therefore must call this method before it
		// touches headerController, including the later refreshSendState.
		headerController = new TabBar(this, findViewById(R.id.tab_content),
				!contact.number.equals("12599"));

		headerController.setContact(contact);

		// With no forwarded text, send stays disabled. Otherwise the forwarded text is placed in
		// the input box.
		if(TextUtils.isEmpty(forwardContent)){
			headerController.setSendEnabled(false);
		}else{
			headerController.setInputText(forwardContent);
		}
	}

	@Override
	public final void onMessageStatusChanged(Message2 msg) {
		String stringBuilder = "onMessageStatuChanaged: " + msg.toString();
		if (!msg.number.equals(this.contact.number)) {
			return;
		}

		stringBuilder = "TextUtils.isEmpty(msg.image.url) "	+ TextUtils.isEmpty(msg.image.url);
		// A message that now has an image URL ends the wait for the image.
		if (!TextUtils.isEmpty(msg.image.url)) {
			imageWaiting = false;
		}

		final Message2 message = playingMessage;
		stringBuilder = "downloadVoice " + message + " \nmsg.id "	+ msg.id + " msg.voice.fileState " + msg.voice.fileState;
		if( message != null){
			stringBuilder = "downloadVoice.id "	+ message.id;
			// The voice plays only when the updated message is the one awaiting download, its file
			// state is 1, and nothing else is playing. playingMessage is then cleared so that it
			// plays once.
			if ((message.id == msg.id )
					&& (msg.voice.fileState == 1)
					&& !voicePlayer.isPlaying()) {
				int type = message.box;
				final String voicePath = voicePlayer.getVoicePath(message.voice.url);
				VoiceCallback callback = createVoiceCallback(message);
				voicePlayer.play(voicePath, callback);         
				playingMessage = null;
			}
		}

		final View viewWithTag = messageList.findViewWithTag(msg.seq);

		Object[] value = new Object[] { viewWithTag == null,	
				dataList.contains(msg) };
		// A row currently on screen only needs a redraw. If the message has no visible row or is
		// missing from dataList, the whole session is reloaded from the store.
		if ((viewWithTag != null)&& dataList.contains(msg)) {
			String loginfo = "onMessageStatuChanaged:" + msg.toString();
			messageAdapter.notifyDataSetChanged();
			//翻译
			if((((Message2)dataList.get(0)).id == msg.id) && waitingTranslation && msg.voice.getTranslateState() != 1){
				setTranslating(false, msg);
				scrollToEnd(msg);
			}
		} else {
			sessionManager.reload(contact.number, uiHandler, isIntercept);
		}
	}

	public final void showChoiceDialog(Message2 paramMessage,
			int[] paramArrayOfInt) {
		showChoiceDialogWithAction(paramMessage, paramArrayOfInt, null);
	}

	public final void showChoiceDialogWithAction(final Message2 message,
			int[] strings, final Runnable runnable) {

		// Any pending download-then-play and any current playback are stopped before the dialog is
		// shown.
		playingMessage = null;
		voiceDownloading = false;
		voicePlayer.stop();

		// A null item array shows nothing. The dialog is created once and reused, and only its
		// callback and items are replaced on each call.
		if (strings != null) {
			if (choiceDialog == null) {
				choiceDialog = new SelectDialog(this);
				MessageActivity.this.choiceDialog
						.setCanceledOnTouchOutside(true);
			}
			dialogCallback = new ChoiceDialogCallback(this, message, runnable);
			choiceDialog.setCallback(dialogCallback);
			this.choiceDialog.setItems(strings);
			this.choiceDialog.show();
		}
	}

	/**
	 * 联系人更新
	 */
	@Override
	public final void onContactsUpdated(List number) {
		// The contact is fetched again by number, so a renamed contact is picked up in the action
		// bar.
		contact = ContactManager.getInstance().getContact(contact.number);
		actionBarName.setText(contact.name);
	}

	@Override
	public final void onMessageUpdated(Map map) {
		String stringBuilder = "map " + map;
		if (map != null) {
			// Updates that carry a different "number" are dropped, while updates without that key
			// are processed.
			if (map.containsKey("number")) {
				String mapNumber = (String) map.get("number");
				if (!contact.number.equals(mapNumber)) {
					return;
				}
			}
			if (map.containsKey("image_url")) {
				imageWaiting = false;
			}

			String mapSeq = (String) map.get("seq");
			Message2 msg = playingMessage;
			stringBuilder = "downloadVoice " + msg;
			// Same download-then-play rule as onMessageStatusChanged, but matched by seq. The
			// update must carry "voice_file_state" equal to "1".
			if (mapSeq != null && "1".equals(map.get("voice_file_state"))&& msg != null) {
				String stringBuilder2 = "downloadVoice.seq " + msg.seq	+ " seq " + mapSeq;
				if (msg.seq.equals(mapSeq)
						&& !voicePlayer.isPlaying()) {
					int i = msg.box;
					final String voicePath = voicePlayer.getVoicePath(msg.voice.url);
					VoiceCallback callback = createVoiceCallback(msg);
					voicePlayer.play(voicePath, callback);          
					playingMessage = null;
				}
			}
			View view = messageList.findViewWithTag(mapSeq);
			Object[] value = new Object[] { view == null,};
			if (view != null) {
				messageAdapter.notifyDataSetChanged();
				//翻译
				if(((Message2)dataList.get(0)).seq.equals(mapSeq)
						&& waitingTranslation && "1".equals(map.get("translate_state"))){
					if(((Message2)dataList.get(0)).seq.equals(mapSeq)){
						waitingTranslation = false;
					}
					if(((Message2)dataList.get(0)).seq.equals(mapSeq)){
						messageList.setSelection(dataList.size()+messageList.getHeaderViewsCount());
					}
				}
			} else {
				sessionManager.reload(contact.number,uiHandler, isIntercept);
			}

		}
	}

	@Override
	public final void onConnectionChanged(boolean connected) {
		String stringBuilder = "onConnectionChanged:" + connected	+ this.noConnView;
		// The change is moved to the UI thread, but only after onCreate has found noConnView.
		if (this.noConnView != null) {
			runOnUiThread(new ConnectionChangedRunnable(this, connected));
		}
	}

	public final void setTranslating(boolean translating,Message2 msg) {
		// Only the newest message can set or clear waitingTranslation. Calls for older messages do
		// nothing.
		if(((Message2)dataList.get(0)).id == msg.id){
			waitingTranslation = translating;
		}
	}

	@Override
	protected final void onBackNavigate() {
		returnToMain();
	}

	@Override
	public final void onMessageReceived(Message2 msg) {
		addMessage(msg);
	}

	@Override
	public final void onSessionReload(String number) {
		sessionManager.load(contact.number,this.uiHandler, isIntercept);
	}

	public final void updateInviteState(boolean isNeedInvate) {

		String stringBuilder = "isNeedInvate " + isNeedInvate;

		if (headerController != null) {
			this.canSend = true;
			// needInvite is the inverse of the argument. The send button is enabled only when
			// needInvite is true and w.l(this) is true.
			this.needInvite = (!isNeedInvate);
			if(needInvite && android.support.v4.app.w.l(this) ){
				headerController.setSendEnabled(true);
			}else{
				headerController.setSendEnabled(false);
			}
		}

		stringBuilder = "isNeedInvate " + isNeedInvate	+ " noConnView.getVisibility() == View.GONE "	+ (noConnView.getVisibility() == View.GONE);
		// noConnView is read without a null check, so this must run after onCreate has set it. The
		// cannot-send banner shows only for a CMCC number that needs an invite while the
		// no-connection view is hidden.
		if ((isNeedInvate) && (isCmcc) && (noConnView.getVisibility() == View.GONE)) {
			if(cannotSendView != null ){
				cannotSendView.setVisibility(View.VISIBLE);
			}
			if(inviteChecker.canInvite(contact.number)){
				if(inviteButton != null && android.support.v4.app.w.l(this) ){
					inviteButton.setEnabled(true);
				}else{
					inviteButton.setEnabled(false);
				}
		    }else{
		    	if(inviteButton != null){
		    		inviteButton.setEnabled(false);
		    	}
		    }
		} else {
			if(cannotSendView != null){
				cannotSendView.setVisibility(View.GONE);
			}
		}
	}

	public final void stopVoicePlayer() {
		voicePlayer.stop();
	}

	public final void scrollToEnd(Message2 msg) {
		// The jump happens only when msg is the newest entry, and the target is past every header
		// and data row.
		if(((Message2)dataList.get(0)).id == msg.id){
			messageList.setSelection(dataList.size()+messageList.getHeaderViewsCount());
		}
	}

	protected final void returnToMain() {
		Intent intent = new Intent();
		// Intercept mode returns to the intercept record screen. Otherwise MainActivity opens with
		// "order" 0. Either way this screen finishes.
		if (isIntercept) {
			intent.setClass(this, InterceptRecordActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
			intent.putExtra("order", 0);

		}
		startActivity(intent);
		finish();
	}

	@Override
	public final void onMessageSent(Message2 msg) {
		addMessage(msg);
	}

	@Override
	public final void onMessageRead(String paramString) {
		String stringBuilder = "onMessageReadChanaged:" + paramString;
	}

	public final PopupHelper getPopupHelper() {
		if (this.popupHelper == null) {
			this.popupHelper = new PopupHelper(this);
		}
		return this.popupHelper;
	}

	public final void resendMessage(final Message2 message) {
		// readState 0 acts as the guard. It is flipped to 1 before the task runs, so repeated taps
		// queue the resend only once.
		if (message.readState == 0) {
			message.readState = 1;
			TaskRunner.execute(new ResendRunnable(this, message));
		}
	}

	public final void setImageWaiting(boolean waiting) {
		imageWaiting = waiting;
	}

	final void moveMessageToTop(Message2 paramMessage) {
		// The message is removed before it is re-added, so it appears exactly once, at the newest
		// position.
		AppContext.getInstance().getMessageManager().resend(paramMessage);

		// 删除内存数据
		dataList.remove(paramMessage);

		// 放到头部
		dataList.add(0, paramMessage);
	}

	public final void clearVoiceDownloading(boolean isPlaying) {
		this.voiceDownloading = false;
	}

	@Override
	public final boolean handleErrorCode(int errorcode) {

		String stringBuilder = "code " + errorcode;
		return super.handleErrorCode(errorcode);
	}

	public final void copyMessageText(Message2 msg) {
		((android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
				.setText(msg.content);

		Toast toast = Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public final void setAutoScroll(boolean paramBoolean) {
		this.autoScroll = true;
	}

	public final void deleteMessage(Message2 msg) {
		// Playback stops first, in case the deleted message is the one playing. The message then
		// leaves the store, the list and the session total.
		voicePlayer.stop();
		AppContext.getInstance().getMessageManager().delete(msg);
		dataList.remove(msg);
		sessionManager.reduceTotal(1);
		messageAdapter.notifyDataSetChanged();
	}

	public final void setPlayingMessage(Message2 msg) {
		this.playingMessage = msg;
	}

		public final VoiceCallback createVoiceCallback(final Message2 voiceMessage) {
			// For an unplayed voice, voiceDownloading starts true. If another file is playing, the
			// list is scanned: when the playing file belongs to an unplayed voice in dataList,
			// voiceDownloading is cleared and pendingAutoPlay is set. Playing this same file only
			// clears voiceDownloading.
			if(isUnreadVoice(voiceMessage)){
					voiceDownloading = true;
					if(voicePlayer.isPlaying()){
						final String playingVoicePath = voicePlayer.getVoicePath(voiceMessage.voice.url);
						if(!voicePlayer.isPlaying(playingVoicePath)){
							for(int i=0;i<dataList.size();i++){
								Message2 msg = (Message2)dataList.get(i);
								if(msg.contentType == 2 && voicePlayer.isPlaying(voicePlayer.getVoicePath(msg.voice.url)) && isUnreadVoice(msg)){
									voiceDownloading = false;
									pendingAutoPlay = true;
								}
							}
						}else{
							voiceDownloading = false;
						}
					}
					
			}else{
				voiceDownloading = false;
			}
			return new VoicePlayCallback(this, voiceMessage);
		}
	
	public final List getSelectedList() {
		return this.selectedList;
	}

	public final boolean isIntercept() {
		return this.isIntercept;
	}

	public final VoicePlayer getVoicePlayer() {
		return this.voicePlayer;
	}

	public final boolean isImageWaiting() {
		return this.imageWaiting;
	}

	public final List getPendingList() {
		return this.pendingList;
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		returnToMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The steps run in a fixed order. contact and applyIntent come before refreshHeader, which
		// needs both, and refreshHeader creates headerController before refreshSendState and the
		// input listener use it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_message);

		sessionManager = new SessionLoader();
		// 搜索时间
		selectedMessageTime = getIntent().getLongExtra(
				"select_message_time", 0L);

		String contactNumber = getIntent().getStringExtra("extra_contact_number");
		contact = ContactManager.getInstance().getContact(contactNumber);
		applyIntent(getIntent());

		inviteChecker = new SendChecker(this);

		// The observer is unregistered in onDestroy.
		getContentResolver().registerContentObserver(MessageContract.CONTENT_URI, true, this.messageObserver);

		voicePlayer = VoicePlayer.getInstance(this, true);

		android.support.v4.app.w.j();
		dataList = new ArrayList<Message2>();
		blacklist = BlacklistManager.getInstance().getBlacklist();
		inBlacklist = containsContact(this.blacklist);
		messageList = (XListView) findViewById(R.id.lv);
		messageList.setPullRefreshEnable(false);
		messageList.setPullLoadEnable(false);
		View headView = messageList.getHeadView();
		refreshText = (TextView) headView.findViewById(R.id.tvRefresh);
		refreshImage = (ImageView) headView.findViewById(R.id.ivRefresh);
		refreshProgress = (ProgressBar) headView.findViewById(R.id.pbRefresh);
		
		//刷新监听
		messageList.setXListViewListener(new RefreshListener(this));
		
		messageList.setOnTouchListener(new ListTouchListener(this));
		messageAdapter = new MessageAdapter(this, dataList, isIntercept,
				inBlacklist);

		this.actionBarView = getLayoutInflater().inflate(
				R.layout.message_actionbar_custom_view, null);

		this.actionBarName = (TextView) actionBarView.findViewById(R.id.actionbar_name);
		this.actionBarNum = (TextView) actionBarView.findViewById(R.id.actionbar_num);
		this.actionBarArea = (TextView) actionBarView.findViewById(R.id.actionbar_area);
		this.earpieceIcon = (ImageView) actionBarView.findViewById(R.id.ivEarpiece);
		this.earpieceIcon.setVisibility(voicePlayer.isSpeakerMode() ? View.GONE : View.VISIBLE);
		this.rbRecord = (RecordButton) findViewById(R.id.btn_recordspeak);
		getSupportActionBar().setCustomView(this.actionBarView);
		getSupportActionBar().getCustomView().setOnClickListener(new ActionBarClickListener(this));
		this.refreshHeader();
		this.selectedList = new LinkedList();
		this.pendingList = new ArrayList();
		this.cannotSendView = findViewById(R.id.vCannotSendMessage);
		this.inviteButton = (Button) findViewById(R.id.btInvite);
		this.inviteButton.setOnClickListener(new InviteClickListener(this));
		this.noConnView = findViewById(R.id.layout_no_conn);
		if ((AppContext.getInstance().getConnectionManager().getConnection() != null) && (!AppContext.getInstance().getConnectionManager().getConnection().isAuthenticated())) {
		}

		messageList.setEmptyView(findViewById(R.id.empty));
		messageList.setDivider(null);
		messageList.setOnScrollListener(this);
		loadingHeaderView = getLayoutInflater().inflate(R.layout.session_loading, null);
		loadingIndicator = loadingHeaderView.findViewById(R.id.loading);
		loadingIndicator.setVisibility(View.GONE);
		FrameLayout localFrameLayout = new FrameLayout(this);
		localFrameLayout.addView(loadingHeaderView);
		// The loading header is wrapped in a FrameLayout before being added, so loadingHeaderView
		// can be hidden while the header slot stays.
		messageList.addHeaderView(localFrameLayout);
		messageList.setAdapter(messageAdapter);
		messageList.setRecyclerListener(messageAdapter);
		progresslayout = (LinearLayout) findViewById(R.id.layout_pb);
		
		MessageLayout localMessageLayout = (MessageLayout) findViewById(R.id.listContainer);
		localMessageLayout.setOnKeyboardChangeListener(new KeyboardChangeListener(this));
		localMessageLayout.setOnTipListener(new TipListener(this));
		String number = contact.number;
		// The initial session task runs only for a non-empty number.
		if (!TextUtils.isEmpty(number)) {
			sessionManager.executor.execute(new SessionInitTask(sessionManager, number, uiHandler));
		}
		// The progress layout is shown until the first load result makes the list visible.
		setListVisible(false);
		ContactManager.getInstance().addListener((ContactListener) this);
		AppContext.getInstance().getMessageManager().addListener((MessageListener) this);
		headerController.getInputView().setMyTouch(new InputTouchListener(this));
		AppContext.getInstance().getConnectionManager().checkConnection();
		
		// 根据号码判断，是否应该禁止发送
		refreshSendState();

		networkMonitor = NetworkMonitor.getInstance(this);
		networkMonitor.register();
		networkListener = new NetworkChangeListener(this);
		networkMonitor.addListener(networkListener);
		
		gestureDetector = new GestureDetector(this, this);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.updateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {

		// Lists are cleared and the cache evicted with a(-1). Every listener, the observer and the
		// network monitor added in onCreate are removed, and destroyed is set last.
		super.onDestroy();
		// 清理数据
		dataList.clear();
		selectedList.clear();
		pendingList.clear();

		if (memoryCache != null) {
			memoryCache.a(-1);
			memoryCache = null;
		}

		messageAdapter.release();
		voicePlayer = null;

		ContactManager.getInstance().removeListener(this);
		AppContext.getInstance().getMessageManager().removeListener(this);

		getContentResolver().unregisterContentObserver(this.messageObserver);

		TaskRunner.execute(new DestroyTask(this));
		this.networkMonitor.removeListener(this.networkListener);
		this.networkMonitor.unregister();
		this.networkMonitor = null;
		this.destroyed = true;

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A rightward swipe of more than 100 px that drifts less than 40 px vertically leaves the
		// screen. For example, x moving 0 to 150 with y moving 10 to 30 qualifies.
		if ((e1 != null) && (e2 != null)) {
			float f2 = Math.abs(e2.getY() - e1.getY());
			float f1 = e2.getX() - e1.getX();
			if ((f2 < 40.0F) && (f1 > 100.0F)) {
				returnToMain();
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final int keycode, KeyEvent event) {
		return super.onKeyDown(keycode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the More submenu and is consumed even when no menu has been created
		// yet.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (this.optionsMenu != null) {
				this.optionsMenu.performIdentifierAction(R.id.menu_more, 0);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	protected void onNewIntent(final Intent intent) {

		super.onNewIntent(intent);

		applyIntent(intent);
		String stringExtra = intent.getStringExtra("extra_contact_number");
		SimpleContact contact1 = ContactManager.getInstance().getContact(
				stringExtra);
		String str1 = this.contact.number;
		String str2 = contact1.number;
		// Numbers are compared by their w.k keys, falling back to the raw number when w.k returns
		// null. A different contact rebuilds the header and menu, while the same contact only
		// redraws and jumps to the last row.
		String key1 = android.support.v4.app.w.k(str1);
		String key2 = android.support.v4.app.w.k(str2);
		if (!TextUtils.equals(key1 != null ? key1 : str1,
				key2 != null ? key2 : str2)) {
			contact = contact1;
			refreshHeader();
			this.updateMenu(this.optionsMenu);
		} else {
			messageAdapter.notifyDataSetChanged();
			messageList.setSelection(messageList.getAdapter().getCount() - 1);

		}

		this.refreshSendState();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		String stringBuilder = "item " + item;

		// Pending download-then-play is cancelled for every menu action.
		this.playingMessage = null;
		this.voiceDownloading = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			returnToMain();
			break;

		case R.id.optionsmenu_session_edit_contact:

			stringBuilder = "点击联系人：" + contact.name + "|"
					+ contact.number + "|" + contact.contactId;
			// Contacts with contactId above 1 are edited by id, and any other contact by number.
			if (contact.contactId > 1) {
				ContactManager.getInstance().editContact(this, contact.contactId);
			} else {
				ContactManager.getInstance().editContact(this, contact.number);
			}
			break;

		case R.id.menu_call:

			// Without a number, a prompt dialog is shown and the event is consumed without
			// reaching super.
			if ((contact == null) || TextUtils.isEmpty(contact.number)) {
				DialogHelper.dismiss();
				DialogHelper.create(this, "请选择拨打的联系人",
						DialogHelper.DEFAULT_STYLE).show();
				return true;

			} else {
				try {
					// 调用androd内置的拨打电话的服务
					stringBuilder = this.contact.number;
					PageStats.onCallEvent();
					Intent sendIntent = new Intent(
							android.content.Intent.ACTION_DIAL);
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sendIntent.setData(Uri.parse("tel:" + stringBuilder));
					startActivity(sendIntent);

				} catch (Exception e2) {
					e2.printStackTrace();
					showToast("无法调用拨打电话功能");
				}
			}
			break;

		case R.id.menu_report:
			List reportList = new ArrayList();
			reportList.add(contact.number);
			ReportSender reportSender = new ReportSender(this);
			reportSender.send(reportList, new ReportCallback(this));
			break;

		case R.id.menu_remove_report:
			List removeReportList = new ArrayList();
			removeReportList.add(contact.number);
			RemoveReportSender removeReportSender = new RemoveReportSender(
					this);
			removeReportSender.send(removeReportList, new RemoveReportCallback(this));
			break;

		case R.id.menu_addblack:
			// Numbers already blacklisted or on the VIP list are refused with a toast before any
			// request is sent.
			if (blacklist.contains(contact.number)) {
				Toast.makeText(this, getString(R.string.toast_already_in_blacklist),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			List vipList = VipManager.getInstance(this).getVipList();
			if (vipList.contains(contact.number)) {
				Toast.makeText(this, getString(R.string.toast_is_vip_cannot_be_blacklist),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			List addBlackList = new ArrayList();
			addBlackList.add(contact.number);
			BlacklistSender blacklistSender = new BlacklistSender(this);
			blacklistSender.send(addBlackList, new AddBlacklistCallback(this));
			break;

			
		case R.id.menu_delete_all:
			new MessageDialogBuilder(this).setTitle(this.contact.name)
					.setMessage(R.string.content_dialog_delete_message)
					.setNegativeButton("取消", new CancelDeleteListener(this))
					.setPositiveButton(R.string.dialog_clear, new DeleteAllListener(this)).create()
					.show();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		PageStats.onPagePause(this);
		this.resumed = false;
		super.onPause();
		// The lock-screen flags that applyIntent may have added are removed. Any recording in
		// progress is cancelled.
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		SessionReadManager.getInstance().setActive(this.contact.number, false);
		if (this.rbRecord != null) {
			this.rbRecord.cancelRecording();
		}
	}

	@Override
	public void onResume() {

		PageStats.onPageResume((Object) this);

		this.resumed = true;
		this.inBlacklist = containsContact(blacklist);
		String str = contact.number;
		// The read manager is reset, and this number is marked active only after super.onResume.
		// The player is attached and made active, then stopped so that nothing from before carries
		// over.
		SessionReadManager.getInstance().reset();
		super.onResume();

		SessionReadManager.getInstance().setActive(this.contact.number, true);
		sessionManager.executor.execute(new SessionResumeTask(sessionManager, contact.number));
		this.voicePlayer.attach(this);
		this.voicePlayer.setActive(true);
		this.voicePlayer.stop();

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// States 2 and 0 are AbsListView's fling and idle states. When the top row is visible and
		// the session has more pages, the next page is requested and the spinner is shown.
		if (!sessionManager.isAllLoaded() && (firstVisibleItem == 0)
				&& ((scrollState == 2) || (scrollState == 0))) {
			loadingIndicator.setVisibility(View.VISIBLE);
			messageList.setSelection(firstVisibleItem);
			sessionManager.loadMore(contact.number, uiHandler, isIntercept);
			loadingHeaderView.setVisibility(View.VISIBLE);
			return;
		}
		if (sessionManager.isAllLoaded()) {
			loadingHeaderView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.playingMessage = null;
		this.voiceDownloading = false;
		// Leaving the foreground cancels both the current playback and any pending
		// download-then-play.
		this.voicePlayer.stop();
	}

	public final android.support.v4.c.b getMemoryCache() {
		if (memoryCache == null) {
			// The cache takes one eighth of the heap, at least 1 and at most 4194304 bytes. A 64
			// MiB heap gives 8 MiB, capped to 4 MiB, while a 16 MiB heap gives 2 MiB.
			int cacheSize = (int) Runtime.getRuntime()
					.maxMemory() / 8;
			String stringBuilder = "cacheSize " + cacheSize	+ " cacheSize/1024/1024 "+ (cacheSize / 1024 / 1024) + "M";
			if (cacheSize <= 0) {
				cacheSize = 1;
			}
			if (cacheSize > 4194304) {
				cacheSize = 4194304;
			}
			stringBuilder = "cacheSize " + cacheSize
					+ " cacheSize/1024/1024 " + (cacheSize / 1024 / 1024)
					+ "M";
			memoryCache = new MessageCache(this, cacheSize);
		}
		return memoryCache;
	}
}
