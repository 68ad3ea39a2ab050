/*
 * Limits a recording to 15999 ms, shows the whole seconds left, and stops the recorder at the end.
 */
package com.obrorio.ui.callforward;

import android.os.CountDownTimer;

final class RecordCountdownTimer extends CountDownTimer {

	private RecordCallback owner;

	RecordCountdownTimer(RecordCallback callback, long l, long l2) {
		// Both length arguments are ignored; 15999 / 1000 makes the first tick show 15.
		super(15999L, 1000L);
		this.owner = callback;
	}

	@Override
	public final void onTick(long l) {
		owner.activity.timeText
				.setText(String.format("%02d", l / 1000));
	}

	@Override
	public final void onFinish() {
		if (owner.activity.recorder != null) {
			owner.activity.recorder.stop();
		}
	}

}
