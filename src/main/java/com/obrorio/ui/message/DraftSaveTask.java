/*
 * Runnable that brings the stored draft in line with the current chat input.
 */
package com.obrorio.ui.message;

import android.text.TextUtils;

import com.jaldedor.log.AppLogger;

final class DraftSaveTask implements Runnable {

	private ChatActivity activity;

	DraftSaveTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String draft = activity.inputLayout.getInputText();
		// Empty input with an existing draft deletes that draft; non-empty input is saved only
		// when the contact has a phone number; empty input with no draft does nothing.
		if (TextUtils.isEmpty(draft) && activity.draftMessage != null) {
			AppLogger.verbose("删除草稿");
			ChatActivity.deleteMessage(activity, activity.draftMessage);
		} else if (!TextUtils.isEmpty(draft)
				&& !TextUtils.isEmpty(activity.contact.phoneNumber)) {
			AppLogger.verbose("保存草稿:" + draft);
			ChatActivity.saveDraft(activity, draft);
		}
	}

}
