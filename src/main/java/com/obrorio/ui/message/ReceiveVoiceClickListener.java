/*
 * A tap on a received voice row runs checkIncomingCallTip first, then toggleTranslate on the same
 * view.
 */
package com.obrorio.ui.message;

import android.view.View;

final class ReceiveVoiceClickListener
	implements View.OnClickListener {
	private ReceiveVoiceMessageView messageView;

	ReceiveVoiceClickListener(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		messageView.checkIncomingCallTip();
		messageView.toggleTranslate();
	}
}
