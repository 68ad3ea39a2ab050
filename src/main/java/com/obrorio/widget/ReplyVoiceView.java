/*
 * Shows one greeting as a row: a name, a round play/download indicator and a text that asks the
 * listener for another greeting. Tapping the row plays the greeting's local file. When the file is
 * missing, the tap starts a download whose callback drives the progress ring and plays the file
 * once it finishes without error. refreshState picks the indicator's look from whether
 * DownloadManager still holds an unfinished task for the greeting's URL.
 */
package com.obrorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.net.DownloadManager;
import com.obrorio.ui.BaseActivity;
import com.obrorio.util.AppHelper;
import com.obrorio.voice.playback.VoicePlayer;

import java.io.File;

public class ReplyVoiceView extends LinearListView implements View.OnClickListener {

	RoundProgressBar progressBar;
	private TextView nameText;
	private TextView exchangeText;
	private ChangeGreetingListener changeListener;
    Greeting greeting;
    private File voiceFile;
    /**
     * Works in bytes: onFileSize sets the ring's max and onProgress the bytes received so far.
     * RoundProgressBar.setMax ignores values of zero or less, so an unknown size leaves the
     * previous max in place.
     */
    private DownloadManager.DownloadCallback downloadCallback = new DownloadManager.DownloadCallback() {
		@Override
		public void onProgress(String url, long currSize) {
			progressBar.setProgress(currSize);
		}
		
		@Override
		public void onFinished(String url, boolean noError) {
			refreshState();
			// 第一次下载，则 自动播放
			if (noError) {
				play();
			}
		}
		
		@Override
		public void onFileSize(String url, long fileSize) {
			progressBar.setMax(fileSize);
		}
	};
	
    public ReplyVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rebuildItems();
	}

	public ReplyVoiceView(Context context) {
		super(context);
		rebuildItems();
	}

	public void setOnChangeGreetingListener(ChangeGreetingListener onChangeGreetingListener) {
		changeListener = onChangeGreetingListener;
	}
	
	/**
	 * Inflates view_reply_voice into this view itself, so the children are found on this. The
	 * greeting from Greeting.createDefault is used until bindGreeting replaces it. voiceFile stays
	 * null until then, so isVoiceFileExist is false.
	 */
	private void rebuildItems() {
		setOnClickListener(this);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.apptheme_list_selector_holo_light);
		LayoutInflater.from(getContext()).inflate(R.layout.view_reply_voice, this, true);
		progressBar = (RoundProgressBar) findViewById(R.id.pbProgress);
		nameText = (TextView) findViewById(R.id.tvName);
		exchangeText = (TextView) findViewById(R.id.tvExchange);
		exchangeText.setOnClickListener(this);
		greeting = Greeting.createDefault(getContext());
	}

	public Greeting getVox() {
		return greeting;
	}

	/**
	 * The listener is set even when greeting is null; a null greeting leaves the current greeting
	 * and file unchanged.
	 */
	public final void bindGreeting(Greeting greeting, ChangeGreetingListener changeGreetingListener) {
		setOnChangeGreetingListener(changeGreetingListener);
		if (greeting == null) {
			b_2.r("vox == null");
		} else {
			this.greeting = greeting;

			voiceFile = new File(greeting.getFilePath());
			AppLogger.info("vox " + greeting);
			refreshState();
			nameText.setText(greeting.getName());
		}
	}

	private boolean isVoiceFileExist() {
		if (voiceFile == null) { 
			return false;
		}
		return voiceFile.exists();
	}
	
	/**
	 * No task, or a finished one, counts as not downloading, so a tap after a failed download
	 * starts a new one.
	 */
	private boolean isDownloadingVoice() {
		DownloadManager.DownloadTask task = DownloadManager.getInstance().getTask(greeting.getUrl());
		return task != null && !task.isFinished();
	}
	
	/**
	 * When not downloading, progress goes back to 0, the track is hidden and the play background
	 * is shown. When downloading, the track and the download background are shown, and the
	 * progress itself comes from downloadCallback.
	 */
	final void refreshState() {
		AppLogger.info("isDownloadingVoice() " + isDownloadingVoice() + " isVoiceFileExist() " + isVoiceFileExist());
		if (!isDownloadingVoice()) {
			progressBar.setProgress(0L);
			progressBar.setShowBottom(false);
			progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
		} else {
			progressBar.setShowBottom(true);
			progressBar.setBackgroundResource(R.drawable.btn_download_greeting);
		}
	}
	
	public interface ChangeGreetingListener {

        void onChangeGreeting();
        
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pbProgress:
			AppLogger.info("R.id.pbProgress");
			break;
		case R.id.tvName:
			AppLogger.info("R.id.tvName");
			break;
		case R.id.tvExchange:
			AppLogger.info("R.id.tvExchange");
			if (changeListener != null) {
				changeListener.onChangeGreeting();
			}
			break;
		default:
			AppLogger.info("default");
			if (isVoiceFileExist()) {
				AppLogger.info("isVoiceFileExist");
				VoicePlayer.getInstance(getContext(), false).play(greeting.getFilePath(), fileCallback);
			} else {
				if (!b_2.i()) {
					if (getContext() instanceof BaseActivity) {
						((BaseActivity) getContext()).showToastRes(R.string.toast_no_card_no_download);
					}
				} else if (!AppHelper.isNetworkConnected(getContext())) {
					if (getContext() instanceof BaseActivity) {
						((BaseActivity) getContext()).showToastRes(R.string.toast_network_disconnect);
					}
				} else if (!isDownloadingVoice()) {
					DownloadManager.getInstance().download(
							greeting.getUrl(),
							greeting.getFilePath(), downloadCallback, true);
				} else {
					AppLogger.info("isDownloading return");
				}
			}
			break;
		}
	}
	
	/**
	 * Reached from downloadCallback only after a download finished without error.
	 */
	private void play() {
		VoicePlayer.getInstance(getContext(), false).play(greeting.getFilePath(), fileCallback);
	}
	
	/**
	 * Passed to every play call; all three events are ignored.
	 */
	VoicePlayer.PlayCallback fileCallback = new VoicePlayer.PlayCallback() {
		@Override
		public void onProgress(long progress) {
		}
		
		@Override
		public void onStart(String path) {
		}
		
		@Override
		public void onEnd(String path) {
			
		}
	};

}
