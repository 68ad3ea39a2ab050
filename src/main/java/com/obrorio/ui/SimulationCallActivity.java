/*
 * Runs a scripted practice call: a busy prompt, a recorded hint, then up to 60 seconds of voice
 * recording with an on-screen count, after which the outcome is stored as assistant messages and
 * MainActivity is shown. One Timer holds every delay, but its tasks only post numbered messages to
 * CallHandler, so view and audio work runs on the main thread. The stages chain as 0, then 1 a
 * second later, then playback completion, then ticks 2 and 3, then 4 and 5 each 300 ms apart.
 * callSeconds, raised by CountdownTask, tells hangup, exitScreen and onDestroy whether any
 * recording was counted.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.PermissionManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.message.VButton;
import com.obrorio.data.message.VMessage;
import com.obrorio.speex.SpeechCallback;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.SpeechEngineFactory;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.StorageUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as click listener for the hangup and hands-free buttons and as the SpeechCallback handed to
 * the recorder in startRecord; of those callbacks only onError and onResult do anything.
 */
public class SimulationCallActivity extends BaseActivity implements View.OnClickListener, SpeechCallback {

	/** 半忙提示语句动画控制进度条 */
	@Bind(R.id.progressBar)
	ProgressBar progressBar;
	/** 半忙提示语 */
	@Bind(R.id.tv_reminder)
	TextView tvReminder;
	/** 半忙提示语换行举例 */
	@Bind(R.id.tv_trun_msg)
	TextView tvTrunMsg;
	/** 倒数时提示语 */
	@Bind(R.id.tv_countdown)
	TextView tvCountdown;
	/** 录音后显示的语句 */
	@Bind(R.id.tv_last_five_secod)
	TextView tvLastFiveSecod;
	/** 展示三种布局的中间布局 */
	@Bind(R.id.layout_center)
	RelativeLayout layoutCenter;
	/** 挂断按钮布局 */
	@Bind(R.id.layout_bottom)
	LinearLayout layoutBottom;
	/** 倒数5秒布局 */
	@Bind(R.id.layout_top)
	LinearLayout layoutTop;
	/** 挂断按钮 */
	@Bind(R.id.btn_hangup)
	Button btnHangup;
	/** 描述按钮按下正常布局 */
	@Bind(R.id.layout_show_satrt)
	RelativeLayout layoutShowSatrt;
	/** 挂断布局 */
	@Bind(R.id.layout_show_end)
	RelativeLayout layoutShowEnd;
	/** vvm标题栏下面的提示 */
	@Bind(R.id.layout_last)
	RelativeLayout layoutLast;
	/** 秘书头像 */
	@Bind(R.id.img_head)
	ImageView imgHead;
	/** 免提 */
	@Bind(R.id.btn_handfree)
	ImageButton btnHandfree;

	/** 呼叫的秒数 */
	private int callSeconds = 0;

	/**
	 * Created with the activity on the main thread, so messages posted from the timer thread are
	 * handled there.
	 */
	private CallHandler handler = new CallHandler();
	Timer timer;
	SpeechEngine speexRecorder;
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	/**
	 * False until the hands-free button is first pressed; onClick flips it and showSoundMsg reads
	 * it to pick the audio mode before playback.
	 */
	private boolean handsFree;
	CountdownTask countdownTask;
	private DelayedMessageTask currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_simulation_call);
		ButterKnife.bind(this);
		setTitle(R.string.title_new_user_guide);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		btnHangup.setOnClickListener(this);
		btnHandfree.setOnClickListener(this);
		timer = new Timer();
		timer.schedule(new DelayedMessageTask(0), 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_hangup:// 挂断
				// Zero means no countdown tick has run, so nothing counts as recorded and the
				// screen leaves at once for MainActivity, clearing activities above it. Otherwise
				// message 4 runs the hangup animation, which stops the recorder.
				if (callSeconds == 0) {
					intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					AnalyticsTracker.reportEvent(AnalyticsTracker.newUserAssistantJump);
				} else {
					handler.obtainMessage(4).sendToTarget();
				}
				break;

			case R.id.btn_handfree: // 免提
				// Leaving hands-free restores call mode, using MODE_IN_CALL below API 11 because
				// MODE_IN_COMMUNICATION exists only from API 11, and sets the voice-call stream to
				// index 0; entering hands-free switches to MODE_NORMAL.
				if (handsFree) {
					btnHandfree.setBackgroundResource(R.drawable.guide_handfree_normal);
					AppLogger.info("onclick mode in call");
					if (Build.VERSION.SDK_INT < 11) {
						audioManager.setMode(AudioManager.MODE_IN_CALL);
					} else {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					}
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
					handsFree = false;
				} else {
					btnHandfree.setBackgroundResource(R.drawable.guide_handfree_preesed);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					handsFree = true;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	protected final void exitScreen() {
		// The recorder is stopped only once counting has begun; onDestroy later runs with the same
		// callSeconds.
		if (callSeconds > 0 && speexRecorder != null)
			speexRecorder.stop();

		finish();
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		AnalyticsTracker.reportEvent(AnalyticsTracker.newUserAssistantJump);
	}

	@Override
	public final void onBegin() {
	}

	@Override
	public final void onVolume(int volume) {
	}

	@Override
	public final void onError(int errorCode, String message) {
		AppLogger.verbose("错误码: :%d,%s ", errorCode, message);
		// Cancels rather than stops the recording, then finishes; if callSeconds is still 0,
		// onDestroy then stores the retry message.
		speexRecorder.cancel();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onEnd() {
	}

	@Override
	public final void onResult(String path, long duration, String result) {
		AppLogger.verbose("录音存放路径%s", path);
		// The result is kept as a voice message only while the activity is not finishing; once
		// onStop, exitScreen or onError has called finish, the user is treated as having left
		// mid-recording.
		if (!isFinishing()) { // 正常录音回执
			MessageManager messageHandler = VvmManager.getInstance().getMessageHandler();
			String assistantNumber = "12599";
			VMessage vMessage = VMessage.ofNumber(assistantNumber);
			vMessage.setDateToNow();
			// The sequence value comes from the first three characters of the number, here "125";
			// buildMessage derives its seq the same way.
			vMessage.seq = android.support.v4.app.b_2.z(assistantNumber.substring(0, 3));
			vMessage.dataType = 2;
			vMessage.voice.url = path;
			// Integer division: a duration of 4500 is stored as 4.
			vMessage.voice.duration = duration / 1000;
			vMessage.voice.fileState = 4;
			vMessage.read = 1;
			vMessage.type = 2;
			// Two inserts: the voice message itself, already marked read, then the unread text
			// reply from buildMessage without a retry button.
			messageHandler.insertMessage(vMessage);
			messageHandler.insertMessage(buildMessage(1, getResources().getString(R.string.assistant_content_receive), false));
		} else { // 用户在录音时主动挂机
			VvmManager.getInstance().getMessageHandler().insertMessage(buildMessage(1, getResources().getString(R.string.assistant_content_receive_no), true));
			AnalyticsTracker.reportEvent(AnalyticsTracker.freeSendMessageToAssistantFailed);
		}
	}

	/**
	 * Builds an unread text message from the assistant number with myType 100 and type 1, where
	 * the voice message uses type 2; the type argument becomes dataType. With addBtn, a retry
	 * button is attached whose seq equals the message's own.
	 */
	private static VMessage buildMessage(int type, String body, boolean addBtn) {
		int length = 3;
		String assistantNumber = "12599";
		VMessage vMessage = VMessage.ofNumber(assistantNumber);
		vMessage.setDateToNow();
		vMessage.seq = android.support.v4.app.b_2.z(assistantNumber.substring(0, length));
		if (addBtn) {
			VButton vButton = new VButton();
			vButton.setDes("重试");
			vButton.setAction("vvm=101"); // 秘书的重录测试指令
			vButton.setMiniVersion("617");
			vButton.setSeq(vMessage.seq);

			vMessage.addExtraBtn(vButton);
		}
		vMessage.read = 0;
		vMessage.myType = 100;
		vMessage.body = body;
		vMessage.dataType = type;
		vMessage.type = 1;
		return vMessage;
	}

	/**
	 * 开始录音:没有录音权限时弹出提示,没有SD卡时不录音
	 */
	private void startRecord() {
		// Created only when recording starts, so speexRecorder stays null when nothing was
		// started. Permission is checked before the SD card.
		if (!PermissionManager.getInstance(this).isGranted(PermissionManager.PERMISSION_RECORD_AUDIO)) {
			BaseDialogFragment.Dialogs.showPermissionDenied(this);
		} else if (!StorageUtils.isExternalStorageMounted()) {
			AppLogger.verbose("SD卡不存在，不能使用录音功能 ！");
		} else {
			speexRecorder = SpeechEngineFactory.createLocalEngine(this);
			speexRecorder.start(this);
		}
	}

	/**
	 * 提示音播放完成后开始录音并倒数计时
	 */
	final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The player is released here and the field cleared so onDestroy does not stop or
			// release it a second time.
			mp.release();
			mediaPlayer = null;
			startRecord();
			countdownTask = new CountdownTask();
			// The countdown is scheduled only when startRecord began recording; first tick
			// after 1 s, then every second.
			if (speexRecorder != null)
				timer.schedule(countdownTask, 1000, 1000);
		}
	}

	/**
	 * 回到该界面时发现没有点击挂断或者没录音直接退出到另一界面,则默认为未录音
	 */
	@Override
	protected void onStop() {
		// Any move away from this screen, including the MainActivity start in showVvmMainScreen,
		// ends up here: MainActivity is started and this activity finishes, so onDestroy records
		// the outcome.
		super.onStop();
		Intent mIntent = new Intent(this, MainActivity.class);
		startActivity(mIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.info("SimulationCallActivity  Destory");
		if (timer != null) {
			// Cancelling the timer first keeps scheduled tasks from posting more messages;
			// removeCallbacksAndMessages(null) then drops what is already queued.
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Call mode may have been set by showSoundMsg or the hands-free button, so normal mode is
		// restored on leaving.
		audioManager.setMode(AudioManager.MODE_NORMAL);

		// With no second counted, the attempt is stored as failed with a retry button and
		// reported; otherwise the recorder is stopped.
		if (callSeconds == 0) {
			VvmManager.getInstance().getMessageHandler().insertMessage(buildMessage(1, getResources().getString(R.string.assistant_content_receive_no), true));
			AnalyticsTracker.reportEvent(AnalyticsTracker.freeSendMessageToAssistantFailed);
		} else if (speexRecorder != null) {
			speexRecorder.stop();
		}

	}

	/**
	 * 任务Handler
	 */
	final class CallHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					this.checkBusyState();
					break;
				case 1:
					this.showSoundMsg();
					break;
				case 2:
					this.showCountdown(msg);
					break;
				case 3:
					this.showLastFiveSecod(msg);
					break;
				case 4:
					showHangupAnimation();
					break;
				case 5:
					showVvmMainScreen();
					break;

				default:
					break;
			}
		}

		// 半忙状态提示语句动画效果
		private void checkBusyState() {
			// Shows the busy text together with the example line, then schedules message 1 one
			// second later.
			tvReminder.setText(R.string.content_is_busy);
			tvTrunMsg.setVisibility(View.VISIBLE);
			currentTask = new DelayedMessageTask(1);
			timer.schedule(currentTask, 1000);
		}

		// 播放语音录入提示音
		private void showSoundMsg() {
			progressBar.setVisibility(View.GONE);
			tvReminder.setText(R.string.content_secretary);
			tvTrunMsg.setText(R.string.content_example);

			audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (handsFree) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				if (Build.VERSION.SDK_INT < 11) {
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				}
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
			}

			// create returns a prepared player for the raw resource; the next stage starts only
			// from MediaCompletionListener once playback ends.
			mediaPlayer = MediaPlayer.create(SimulationCallActivity.this, R.raw.guide_message);
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener());
			mediaPlayer.start();
		}

		// 倒数提示语句
		private void showCountdown(Message msg) {
			progressBar.setVisibility(View.GONE);
			tvTrunMsg.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			tvCountdown.setVisibility(View.VISIBLE);
			layoutLast.setVisibility(View.VISIBLE);
			// msg.obj is the boxed callSeconds and the label shows elapsed seconds, so a tick with
			// 7 reads 00:07.
			String timeStr = String.format("00:%02d", Integer.parseInt(msg.obj.toString()));
			tvCountdown.setText(timeStr);
		}

		// 录音完成后显示的语句以及按钮切换
		private void showLastFiveSecod(Message msg) {
			layoutBottom.setVisibility(View.GONE);
			tvCountdown.setVisibility(View.VISIBLE);
			tvLastFiveSecod.setVisibility(View.VISIBLE);
			String count = msg.obj.toString();

			String countTime;
			// Counts 55 to 59 update the label; at 60 it is left reading 00:59.
			if (Integer.parseInt(count) < 60) {
				countTime = String.format("00:%02d", Integer.parseInt(msg.obj.toString()));
				tvCountdown.setText(countTime);
			}
			// The remaining seconds fill the string, 3 for a count of 57; the first digit directly
			// followed by 秒 is coloured red, which covers the values 5 down to 0 sent here.
			String msgStr = getResources().getString(R.string.content_last_five_secod, 60 - Integer.parseInt(count));
			SpannableString spanString = new SpannableString(msgStr);
			Pattern p = Pattern.compile("\\d秒");
			Matcher m = p.matcher(msgStr);
			if (m.find()) {
				int start = m.start();
				int end = m.end();
				spanString.setSpan(new ForegroundColorSpan(0xffff0000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvLastFiveSecod.setText(spanString);
			// The final tick stops recording and cancels the countdown so no further ticks run,
			// disables hangup, and 300 ms later message 4 starts the hangup animation.
			if (count.equals("60")) {
				if (speexRecorder != null)
					speexRecorder.stop();

				if (countdownTask != null)
					countdownTask.cancel();

				layoutLast.setVisibility(View.INVISIBLE);
				tvLastFiveSecod.setText(R.string.content_message_end);
				btnHangup.setEnabled(false);
				btnHangup.setBackgroundResource(R.drawable.btn_guide_hangup_enable);
				currentTask = new DelayedMessageTask(4);
				timer.schedule(currentTask, 300);
			}
		}

		// 挂断动画效果
		private void showHangupAnimation() {
			// Also reached directly from the hangup button; swaps the start layout for the end
			// layout and sends message 5 after 300 ms.
			if (speexRecorder != null)
				speexRecorder.stop();
			layoutShowSatrt.setVisibility(View.INVISIBLE);
			layoutShowEnd.setVisibility(View.VISIBLE);
			currentTask = new DelayedMessageTask(5);
			timer.schedule(currentTask, 300);
		}

		// 挂断动画后回到主界面
		private void showVvmMainScreen() {
			// Does not finish the activity; once MainActivity covers it, onStop starts
			// MainActivity again and finishes.
			Intent intent = new Intent(SimulationCallActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 倒数计时Task,每次执行给handler发送一条消息
	 *
	 */
	final class CountdownTask extends TimerTask {
		@Override
		public final void run() {
			// Runs on the timer thread each second: counts 1 to 54 send message 2, counts 55 to 60
			// send message 3, and higher counts send nothing; the 55th tick, for example, posts
			// message 3 with 55.
			callSeconds++;
			if (callSeconds < 55) {
				handler.obtainMessage(2, callSeconds).sendToTarget();
			} else if (callSeconds >= 55 && callSeconds <= 60) {
				handler.obtainMessage(3, callSeconds).sendToTarget();
			}
		}
	}

	/**
	 * 延迟发送消息的任务
	 *
	 */
	final class DelayedMessageTask extends TimerTask {
		private int what;

		DelayedMessageTask(int w) {
			what = w;
		}

		@Override
		public final void run() {
			// Only posts what to the handler, so the work itself runs on the main thread.
			handler.obtainMessage(what).sendToTarget();
		}
	}
}
