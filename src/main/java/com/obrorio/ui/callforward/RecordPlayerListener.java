/*
 * Updates RecordGreetingActivity as its greeting plays. Progress writes an elapsed/total label
 * into playText, and the end of playback returns the screen from PLAY to idle.
 */
package com.obrorio.ui.callforward;

import android.text.SpannableString;

import com.jaldedor.log.AppLogger;
import com.obrorio.voice.playback.VoicePlayer;

final class RecordPlayerListener implements VoicePlayer.PlayCallback {

	private RecordGreetingActivity activity;

	RecordPlayerListener(RecordGreetingActivity greetingActivity) {
		activity = greetingActivity;
	}

	@Override
	public final void onStart(String s) {

	}

	@Override
	public final void onEnd(String s) {
		AppLogger.verbose(" ", new Object[0]);

		// The end of playback resets only the PLAY state, but the views are redrawn either way.
		if (activity.state == 19) {
			activity.state = 17;
		}
		activity.refreshViews();
	}

	@Override
	public final void onProgress(long position) {
		long duration = activity.greeting.getDuration();
		// Both values are whole seconds under a fixed 00 minute field. Position 7500 ms of a 12000
		// ms greeting gives 00:07/00:12, and 75000 ms would show 00:75.
		String content = String.format("00:%02d/00:%02d", position / 1000, duration / 1000);
		SpannableString spannable = new SpannableString(content);
		activity.playText.setText(spannable);
	}
}
