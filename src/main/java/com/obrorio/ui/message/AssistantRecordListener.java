/*
 * When the email assistant is switched on or off, refreshes the assistant layout's visibility and
 * sets the record button's enabled state to match.
 */
package com.obrorio.ui.message;

import com.obrorio.ui.assiststant.EmailAssistant;

final class AssistantRecordListener implements EmailAssistant.EnabledListener {

	private AssistantChatActivity activity;

	AssistantRecordListener(AssistantChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEnabledChanged(boolean enabled) {
		activity.layoutEmailAssistant.refreshVisibility();
		activity.btnStart.setRecordEnable(enabled);
	}

}
