/*
 * Controller behind a chat message list. It holds the message list, hooks into the shared voice
 * player, and runs a context menu and an image loader with a memory cache. Voice playback chains
 * through the continuePlay and pauseContinuePlay flags: createPlayCallback sets them and
 * VoicePlayCallback.onEnd reads them to start the next unread voice message. An image is looked up
 * in memory, then on external storage, then fetched, and downloadingUrls stops a second fetch of
 * the same url. Actions that depend on the activity go through instanceof checks for ChatActivity
 * and AssistantChatActivity. clearAll stops playback and unregisters from the player.
 */
package com.obrorio.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.net.HttpHelper;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.assiststant.Email;
import com.obrorio.ui.assiststant.EmailSendQueue;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.util.AppHelper;
import com.obrorio.voice.playback.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class MessageListPresenter implements VoicePlayer.StateListener{
	
	/**
	 * The menu, delete, download and playback helpers in this package read this field directly.
	 */
	BaseActivity activity;
	List<String> pendingUrls;
	private List<String> hiddenUrls;
	/**
	 * Urls with a fetch in flight. loadImage adds them and ImageDownloadCallback removes them,
	 * whatever the result.
	 */
	List<String> downloadingUrls;
	/**
	 * downloadVoice sets this and opening a menu clears it. VoiceDownloadCallback starts a
	 * finished file only while it is true.
	 */
	private boolean playAfterDownload;
	private boolean autoPlayPaused;
	private ContextMenuDialog.OnContextMenuItemListener menuListener;
	ContextMenuDialog menuDialog;
	VoicePlayer playerManager;
	ListView listView;
	private android.support.v4.util.LruCache<String, Bitmap> imageCache;
	private ActivityRef activityRef;
	/**
	 * Kept by reference, so the reordering in onMessageClick changes the caller's list. Display
	 * order is the reverse of index order, and scrollToBottom and VoicePlayCallback.onEnd rely on
	 * that.
	 */
	List<VMessage> messages;
	/**
	 * True while the end of a playback should go on to the next playable message; see
	 * createPlayCallback.
	 */
	boolean continuePlay;
	/**
	 * Set when chaining is held back because another playable message is already playing.
	 * VoicePlayCallback.onEnd moves it back into continuePlay.
	 */
	boolean pauseContinuePlay;
	/**
	 * Lets VoicePlayCallback.onEnd scroll the list to the message it chains to.
	 */
	boolean autoScroll;


	public MessageListPresenter(BaseActivity activity, List<VMessage> messages) {
		this.activity = activity;
		this.messages = messages;
		playerManager = VoicePlayer.getInstance(activity, true);
		pendingUrls = new LinkedList<String>();
		downloadingUrls = new ArrayList<String>();
		hiddenUrls = new ArrayList<String>();
		// clearAll undoes this registration. Until then, onStateChanged hears of every mode
		// change.
		playerManager.addStateListener(this);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void showToast(int resId) {
		activity.showToastRes(resId);
	}

	public boolean isAutoPlayPaused() {
		return autoPlayPaused;
	}

	public void setAutoPlayPaused(boolean autoPlayPaused) {
		this.autoPlayPaused = autoPlayPaused;
	}

	public void stopPlayback() {
		playerManager.clearPending(true);
	}

	public VoicePlayer getPlayerManager() {
		return playerManager;
	}

	public void clearContinuePlay(boolean clear) {
		continuePlay = false;
	}

	public void stopAll() {
		playerManager.stop();
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	private boolean firstItemHidden = false;

	public boolean isFirstItemHidden() {
		return firstItemHidden;
	}

	public void updateFirstItemState(boolean hidden, String seq) {
		// Only the element at index 0 is tracked, so a call with any other seq is ignored. An
		// empty messages list throws IndexOutOfBoundsException.
		if (messages.get(0).seq.equals(seq)) {
			firstItemHidden = hidden;
		}
	}

	public void scrollToBottom(String seq) {
		if (messages.get(0).seq.equals(seq) && listView != null) {
			// The selection goes past the last message row. Example: with 20 messages and one
			// header view it selects position 21.
			listView.setSelection(messages.size() + listView.getHeaderViewsCount());
		}
	}

	public void showMenu(VMessage message, int[] menuShowItems) {
		showMenuWithCallback(message, menuShowItems, null);
	}

	public void showMenuWithCallback(VMessage message, int[] menuShowItems, Runnable callback) {
		// Stopping the player and clearing both flags first keeps a finished download or a chain
		// from starting audio while the menu is open.
		playAfterDownload = false;
		continuePlay = false;
		playerManager.stop();
		if (menuShowItems == null) {
			// A null item list only logs, but playback has still been stopped above.
			AppLogger.info("menu==null return");
		} else {
			// The dialog is created once and reused; each later call only swaps the listener and
			// the items.
			if (menuDialog == null) {
				menuDialog = new ContextMenuDialog(activity);
				menuDialog.setCanceledOnTouchOutside(true);
			}
			menuListener = new MenuItemClickListener(this, message, callback);
			menuDialog.setOnItemSelectedListener(menuListener);
			menuDialog.setItems(menuShowItems);
			menuDialog.show();
		}
	}

	/**
	 * Despite its name, this removes the message from the hosting activity's list.
	 */
	private void notifyActivityOfMessage(VMessage message) {
		if (activity instanceof ChatActivity)
			((ChatActivity) activity).removeMessage(message);
		else if (activity instanceof AssistantChatActivity)
			((AssistantChatActivity) activity).deleteMessage(message);
	}

	public void onMessageClick(VMessage message) {
		// data type 7 is an e-mail message
		if (message.dataType == 7) {
			// An e-mail message is taken out of the list first. If no Email is stored under its
			// seq, removal is all that happens.
			notifyActivityOfMessage(message);
			Email email = Email.load((Context) this.activity, message.seq);
			if (email != null) {
				// The stored copy is cleared and the loaded object is flagged as a resend before
				// it goes to the send service.
				Email.clear((Context) this.activity, message.seq);
				email.markResend(true);
				EmailSendQueue.getInstance(this.activity).startSendService(email);
			}
		} else {
			// Other types are resubmitted and moved to index 0, the row shown last. A message that
			// was not in the list is simply added there.
			VvmManager.getInstance().getMessageHandler().submitSend(message);
			messages.remove(message);
			messages.add(0, message);
		}
	}

	public void copyMessageText(VMessage message) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(message.body);
		Toast toast;
		toast = Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * continuePlay starts true only for a playable voice message. It is turned off when that same
	 * file is already playing. When another playable message is playing, chaining is suspended
	 * through pauseContinuePlay, which VoicePlayCallback.onEnd turns back into continuePlay.
	 */
	public VoicePlayer.PlayCallback createPlayCallback(VMessage message) {
		if (isPlayableVoice(message)) {
			continuePlay = true;
			if (playerManager.isPlayerActive()) {
				// Another file is playing. If it belongs to a playable message in the list, the
				// chain is parked: that track's onEnd sees continuePlay false and only restores
				// it, and the callback returned here chains when its own track ends.
				if (!playerManager.isPlayingPath(playerManager.getFilePath(message.voice.url))) {
					for (int i = 0; i < messages.size(); i++) {
						VMessage tmpMessage = messages.get(i);
						if (playerManager.isPlayingPath(playerManager.getFilePath(tmpMessage.voice.url))) {
							if (isPlayableVoice(tmpMessage)) {
								continuePlay = false;
								pauseContinuePlay = true;
							}
						}
					}
				} else {
					// This same file is already playing, so chaining is switched off.
					continuePlay = false;
				}
			}
		} else {
			// A message that is not playable never chains.
			continuePlay = false;
		}

		return new VoicePlayCallback(this, message);
	}

	/**
	 * Playable means type 1, data type 2 and read 0. VoicePlayCallback.onEnd sets read to 1, so a
	 * message that has been played is no longer chained to.
	 */
	static boolean isPlayableVoice(VMessage message) {
		boolean flag = false;
		if (message.type == 1
				&& message.dataType == 2
				&& message.read == 0)
			flag = true;
		return flag;
	}

	public void downloadVoice(VMessage message) {
		// playAfterDownload tells VoiceDownloadCallback to play the file once it arrives, unless a
		// menu has cleared the flag by then.
		VoiceDownloadCallback callback = new VoiceDownloadCallback(this, message);
		playAfterDownload = true;
		VvmManager.getInstance().getMessageHandler();
		MessageManager.fetchVoiceFile(message, callback);
	}

	public void setPlayAfterDownload(boolean playAfterDownload) {
		this.playAfterDownload = playAfterDownload;
	}

	public boolean isPlayAfterDownload() {
		return playAfterDownload;
	}

	public List<String> getPendingUrls() {
		return pendingUrls;
	}

	public List<String> getHiddenUrls() {
		return hiddenUrls;
	}

	/**
	 * Shows the image for url in imageView in three steps: the memory cache, then a file on
	 * external storage named from url.hashCode(), then, if that file is missing and the network is
	 * up, an asynchronous download. It does nothing for an empty url, for unmounted storage, or
	 * for a url already being fetched. The download itself never sets imageView.
	 */
	public void loadImage(final ImageView imageView, final String url) {
		AppLogger.info("url " + url);
		if (!TextUtils.isEmpty(url)) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				if (downloadingUrls.contains(url)) {
					AppLogger.info("return activity.getDownloadingImageUrl() url " + url);
					return;
				}

				File imageFile;

				File dir = activity.getExternalFilesDir(null);
				if (dir == null) {
					imageFile = null;
				} else {
					File imageDir = new File(dir.getPath() + File.separator + "image");
					if (!imageDir.exists()) {
						imageDir.mkdirs();
					}
					String imageDirPath = imageDir.getAbsolutePath();
					if (TextUtils.isEmpty(imageDirPath)) {
						imageFile = null;
					} else {
						// Example: a url whose hashCode is -12345 maps to image/-12345.jpg.
						imageFile = new File(imageDirPath + File.separator + url.hashCode() + ".jpg");
					}
				}
				AppLogger.info("image file " + imageFile);
				if (imageFile != null) {
					AppLogger.info("image.exists() " + imageFile.exists());
				}

				if (imageFile == null || imageFile.exists()) {
					FileInputStream image = null;
					try {
						image = new FileInputStream(imageFile);
						// The cache is keyed by url, so a hit still opens the file but skips
						// decoding it.
						Bitmap bitmap = getImageCache().get(url);
						if (bitmap == null) {
							Bitmap source = BitmapFactory.decodeStream(image);
							// A file that cannot be decoded is deleted, so the next call downloads
							// it again.
							if (source == null) {
								imageFile.delete();
								return;
							}
							int padding = b_2.a(activity, 16.0F);
							int windowWidth = b_2.g(activity);
							// The target width is the window width minus the padding on both
							// sides, and the scale keeps the aspect ratio. Example: with padding
							// 16 and windowWidth 720, imageWidth is 688, and a 1376 by 1000 source
							// gets rate 0.5 and becomes 688 by 500.
							int imageWidth = windowWidth - (padding << 1);
							AppLogger.info("windowWidth " + windowWidth + " imageWidth " + imageWidth);
							AppLogger.info("source.getWidth() " + source.getWidth() + " source.getHeight() " + source.getHeight());
							float rate = (float) imageWidth / source.getWidth();
							AppLogger.info("rate " + rate);
							Matrix matrix = new Matrix();
							matrix.postScale(rate, rate);
							// With the filter flag true, the scaled pixels are smoothed rather
							// than sampled.
							bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
							AppLogger.info(" bitmap.getWidth() " + bitmap.getWidth() + " bitmap.getHeight() " + bitmap.getHeight());
							getImageCache().put(url, bitmap);
						}
						imageView.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (image != null) {
							try {
								image.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// When offline, nothing is recorded or fetched, so a later call tries again.
					if (AppHelper.isNetworkConnected(activity)) {
						// The url is recorded before the request starts, so calls for it return
						// early until ImageDownloadCallback removes it.
						downloadingUrls.add(url);
						AppLogger.info("activity.getDownloadingImageUrl() add " + downloadingUrls);
						HttpHelper.asyncDownload(url, imageFile, new ImageDownloadCallback(this));
					}
				}
			}
		}
	}

	public ActivityRef getActivityRef() {
		// Created once on first use and then reused.
		if (activityRef == null) {
			activityRef = new ActivityRef(activity);
		}
		return activityRef;
	}

	private android.support.v4.util.LruCache<String, Bitmap> getImageCache() {
		if (imageCache == null) {
			// an eighth of the maximum heap, at least 1 and at most 4 MB
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			int cacheSize = maxMemory / 8;
			AppLogger.info("cacheSize " + cacheSize + " cacheSize/1024/1024 " + cacheSize / 1024 / 1024 + "M");
			// Example: a 256 MB heap gives 32 MB, which is clamped to 4 MB, and a 16 MB heap keeps
			// 2 MB. A maxMemory that wraps negative in the int cast ends up as a budget of 1 byte.
			if (cacheSize <= 0) {
				cacheSize = 1;
			} else if (cacheSize > 4 * 1024 * 1024) {
				cacheSize = 4 * 1024 * 1024;
			}
			AppLogger.info("cacheSize " + cacheSize + " cacheSize/1024/1024 " + cacheSize / 1024 / 1024 + "M");
			imageCache = new BitmapCache(this, cacheSize);
		}
		return imageCache;
	}

	public void clearAll() {
		// Drops the url bookkeeping and the cached bitmaps, stops audio and unregisters from the
		// player, which ends the calls to onStateChanged.
		pendingUrls.clear();
		downloadingUrls.clear();
		if (imageCache != null) {
			imageCache.evictAll();
		}
		hiddenUrls.clear();
		playerManager.stop();
		playerManager.removeStateListener(this);
	}

	/**
	 * A time header is shown at position 0, and elsewhere when this message's date differs from
	 * that of the entry at size - position in year, month, day, hour or minute. Example: position
	 * 3 in a list of 10 compares against index 7; 10:05:10 and 10:05:50 share a minute, so no
	 * header is shown.
	 */
	public static boolean shouldShowTime(int position, VMessage message, List<VMessage> sortedList) {
		boolean shouldShow = true;
		if (position > 0) {
			Calendar curCalendar = Calendar.getInstance();
			Date curDate = new Date(message.getDate());
			curCalendar.setTime(curDate);

			Calendar preCalendar = Calendar.getInstance();
			Date preDate = new Date(sortedList.get(sortedList.size() - position).getDate());
			preCalendar.setTime(preDate);

			shouldShow = (curCalendar.get(Calendar.YEAR) != preCalendar.get(Calendar.YEAR)
					|| curCalendar.get(Calendar.MONTH) != preCalendar.get(Calendar.MONTH)
					|| curCalendar.get(Calendar.DAY_OF_MONTH) != preCalendar.get(Calendar.DAY_OF_MONTH)
					|| curCalendar.get(Calendar.HOUR_OF_DAY) != preCalendar.get(Calendar.HOUR_OF_DAY)
					|| curCalendar.get(Calendar.MINUTE) != preCalendar.get(Calendar.MINUTE));
		}
		return shouldShow;
	}

	@Override
	public void onStateChanged(boolean earpieceMode) {
		// Warns only on a switch out of earpiece mode while the player is active.
		if (!earpieceMode
				&& playerManager.isPlayerActive()) {
			activity.showToastRes(R.string.toast_earpiece_to_loud);
		}
	}
}
