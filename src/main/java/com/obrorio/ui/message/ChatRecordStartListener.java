/*
 * When recording starts, calls the activity's stopAdapter, then turns off play-after-download and
 * clears continue-play on the message adapter.
 */
package com.obrorio.ui.message;

import com.obrorio.widget.RecordButton;

final class ChatRecordStartListener implements RecordButton.RecordStartListener {

	private ChatActivity activity;

	ChatRecordStartListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRecordStart() {
		activity.stopAdapter();
		activity.messageAdapter.setPlayAfterDownload(false);
		activity.messageAdapter.clearContinuePlay(false);
	}

}
