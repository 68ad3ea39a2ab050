/*
 * Records, names and saves a custom greeting, or plays back an existing one opened by file id. A
 * small state machine in state (NONE, RECORD, PLAY) drives the screen. onClick changes state and
 * starts or stops the recorder or player. refreshViews redraws buttons, containers and the options
 * menu from state and from whether greeting is set. The recorder and player callbacks feed back
 * into state and views, and saving validates the name before SaveGreetingTask runs on a thread
 * pool.
 */
package com.obrorio.ui.callforward;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.task.ThreadPools;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.callforward.GreetingStore;
import com.obrorio.net.DownloadManager;
import com.obrorio.speex.SpeechCallback;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.record.SpeexRecorder;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;
import com.obrorio.util.StorageUtils;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.widget.VolumeView;

import java.io.File;

public class RecordGreetingActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * These codes are stored in state. RecordPlayerListener compares against the raw values 19 and
	 * 17, so the numbers must stay in step with it.
	 */
	private final static int STATE_NONE = 17;
	private final static int STATE_RECORD = 18;
	private final static int STATE_PLAY = 19;
	int state = STATE_NONE;
	/**
	 * The greeting being edited, or null when none was found for the intent's file id. Null
	 * selects the record-only layout and hides the save menu.
	 */
	Greeting greeting;
	/**
	 * A fresh recorder replaces this one each time recording starts, so the instance built in
	 * onCreate matters only until then.
	 */
	SpeechEngine recorder;
	VoicePlayer player;
	private DownloadManager.DownloadCallback downloadListener = new GreetingDownloadListener2(
			this);
	boolean hasNewRecording;
	private SpeechCallback recordListener = new RecordCallback(this);
	VoicePlayer.PlayCallback playerListener = new RecordPlayerListener(this);
	boolean needRerecord;
	private String greetingName;
	private View topRecordContainer;
	private View recordButton;
	private View playButton;
	EditText nameEdit;
	TextView playText;
	private TextView recordText;
	private TextView recordTipsText;
	VolumeView volumeView;
	TextView timeText;
	CountDownTimer countDownTimer;
	private View topPlayContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_greeting);
		recorder = new SpeexRecorder(this);
		player = VoicePlayer.getInstance(this, false);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra or an unknown id leaves greeting null.
			String id = intent.getStringExtra("extra_greeting_id");
			greeting = new GreetingStore(this).findByFileId(id);
			if (greeting != null) {
				greetingName = greeting.getName();
			}
		}
		// The title word depends on whether a name was loaded, not on whether greeting exists. A
		// stored greeting with an empty name therefore still gets the add title.
		String curName = TextUtils.isEmpty(greetingName) ? "添加" : "编辑";
		setTitle(getResources().getString(R.string.title_greeting_format, curName));
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.setSelectAllOnFocus(true);
		if (!TextUtils.isEmpty(greetingName)) {
			nameEdit.setText(greetingName);
			nameEdit.setSelection(greetingName.length());
		}
		nameEdit.addTextChangedListener(new GreetingNameTextWatcher(this));

		topRecordContainer = findViewById(R.id.top_record_container);
		View bottomContainer = findViewById(R.id.bottom_container);
		topPlayContainer = findViewById(R.id.top_play_container);

		recordButton = findViewById(R.id.btn_record);
		recordButton.setOnClickListener(this);

		playButton = findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);

		recordText = (TextView) findViewById(R.id.tv_record);
		playText = (TextView) findViewById(R.id.tv_play);
		recordTipsText = (TextView) findViewById(R.id.tv_record_tips);
		volumeView = (VolumeView) findViewById(R.id.volume);
		timeText = (TextView) findViewById(R.id.tv_record_time);

		// A non-empty saved welcome text replaces the default recording tip.
		String welcomeVoiceText = PreferenceManager.getDefaultSharedPreferences(this).getString("voice_welcome_text","");
		String tipsStr = TextUtils.isEmpty(welcomeVoiceText) ? getString(R.string.content_record_voice_tip) : welcomeVoiceText;
		recordTipsText.setText(tipsStr);
		refreshViews();

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.pageEnd(this);
		if (recorder != null) {
			recorder.cancel();
		}
		player.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.pageStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the callback on any pending download of this greeting, so the task no longer
		// holds this activity's listener once the screen stops.
		if (greeting != null) {
			DownloadManager.DownloadTask task = DownloadManager.getInstance().findTask(
					greeting.getUrl());
			if (task != null) {
				task.setCallback(null);
			}
		}
	}

	final void refreshViews() {
		// Invalidating first makes onPrepareOptionsMenu run again, so the save item follows the
		// new state.
		invalidateOptionsMenu();
		switch (state) {
		case STATE_NONE:
			recordButton.setBackgroundResource(R.drawable.btn_record_greeting);
			playButton.setBackgroundResource(R.drawable.btn_greeting_play);
			playText.setVisibility(View.VISIBLE);
			// In NONE, no greeting means the record-only layout. An existing greeting shows the
			// playback area and the name field, with re-record and preview labels.
			if (greeting == null) {
				topRecordContainer.setVisibility(View.VISIBLE);
				topPlayContainer.setVisibility(View.GONE);
				recordTipsText.setVisibility(View.VISIBLE);
				volumeView.setVisibility(View.GONE);
				timeText.setVisibility(View.GONE);
				nameEdit.setVisibility(View.GONE);
				recordText.setText("录制");
			} else {
                AnalyticsTracker.nameRecordGreetingInterface();
				topRecordContainer.setVisibility(View.GONE);
				topPlayContainer.setVisibility(View.VISIBLE);
				nameEdit.setVisibility(View.VISIBLE);
				recordText.setText("重新录制");
				playText.setText("试听");
			}
			break;
		case STATE_RECORD:
			topRecordContainer.setVisibility(View.VISIBLE);
			topPlayContainer.setVisibility(View.GONE);
			recordTipsText.setVisibility(View.GONE);
			volumeView.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			recordButton.setBackgroundResource(R.drawable.btn_greeting_stop);
			recordText.setText("停止");
			playText.setVisibility(View.INVISIBLE);
			nameEdit.setVisibility(View.GONE);
			break;
		// PLAY only swaps the play button to a stop icon and hides the name field; the record
		// button keeps the look it already had.
		case STATE_PLAY:
			playButton.setBackgroundResource(R.drawable.btn_greeting_stop);
			nameEdit.setVisibility(View.GONE);
			topRecordContainer.setVisibility(View.GONE);
			topPlayContainer.setVisibility(View.VISIBLE);
			playText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// 没有录制内容的情况下不显示保存按钮
		if (greeting != null && state != STATE_RECORD) {
			getMenuInflater().inflate(R.menu.custom_greeting, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_complete: {
			String nameStr = nameEdit.getText().toString();
			// Each failed check shows a toast and returns true, consuming the click without
			// saving.
			if (TextUtils.isEmpty(nameStr)) {
				Toast.makeText(this, R.string.content_write_voice_name,
						Toast.LENGTH_SHORT).show();
				return true;
			}
			if (!AppUtils.isAlphanumericOrChinese(nameStr)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.toast_Illegal_Input),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// The progress dialog is shown before the background save starts. The task gets the
			// name loaded at start, the edited name and the current greeting.
			showProgressDialog("正在努力上传中，请稍候\u00b7\u00b7\u00b7");
			String oldName = greetingName;
			Greeting greeting = this.greeting;
			ThreadPools.execute(new SaveGreetingTask(this, oldName, nameStr,
					greeting));
			AnalyticsTracker
					.reportEvent(AnalyticsTracker.completeRecordCustomVoice);
			break;
		}
		}
		// After starting a save, the method still returns the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void exitScreen() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_record:
			// A record click while recording only stops the recorder; state is not changed here.
			if (state == STATE_RECORD) {
				recorder.stop();
			} else if (state == STATE_NONE) {
				// Recording needs authority 9 and mounted external storage. Either failure returns
				// with state still NONE.
				if (!AuthorityStore.getInstance(getApplicationContext())
						.isAuthorized(9)) {
					BaseDialogFragment.DialogHelper.showNoPermissionDialog(this);
					return;
				}
				if (!StorageUtils.isExternalStorageMounted()) {
					Toast.makeText(this, R.string.toast_no_SD_card_for_prompt_tone,Toast.LENGTH_SHORT).show();
					return;
				}
				state = STATE_RECORD;
				// Each recording gets a new recorder on the application context.
				recorder = new SpeexRecorder(getApplicationContext());
				recorder.start(recordListener);
			} else if (state == STATE_PLAY) {
				playButton.performClick();
				recordButton.performClick();
			}
			break;
		case R.id.btn_play:
			// From NONE, a missing local file is downloaded through downloadListener instead of
			// played. In both cases state becomes PLAY before the redraw at the end.
			if (state == STATE_NONE) {
				state = STATE_PLAY;
				File file = new File(greeting.getFilePath());

				if (!file.exists()) {
					DownloadManager.getInstance().download(greeting.getUrl(),
							greeting.getFilePath(), downloadListener);
				} else {
					player.play(greeting.getFilePath(), playerListener);
				}

			} else if (state == STATE_PLAY) {
				// Stopping from PLAY redraws here and breaks early, which skips the second
				// refreshViews below.
				state = STATE_NONE;
				player.stop();
				refreshViews();
				break;
			}
			// Also reached from RECORD, where a play click changes nothing but redraws.
			refreshViews();
			break;
		}
	}
}
