/*
 * Clickable text in a voice row that logs an analytics event, drops the message's seq from the
 * helper's hidden urls, hides the voice-to-text line, then opens OthersSettingActivity.
 */
package com.obrorio.ui.message;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obrorio.ui.OthersSettingActivity;
import com.obrorio.util.AnalyticsTracker;

final class ReceiveVoiceSettingsSpan
	extends ClickableSpan {
	private ReceiveVoiceMessageView messageView;

	ReceiveVoiceSettingsSpan(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View widget) {
		AnalyticsTracker.messageAbstractTip();
		messageView.getChatHelper().getHiddenUrls().remove(messageView.message.seq);
		messageView.voiceToWordText.setVisibility(View.GONE);
        Intent intent = new Intent(messageView.getContext(), OthersSettingActivity.class);
        messageView.getContext().startActivity(intent);
    }
}
