/*
 * Loads the next page of up to 20 conversations from the loader's current offset and fills in
 * contacts. It posts the rows as message 107 so that ConversationHandler appends them.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.VConversation;
import com.obrorio.util.AppHelper;

import java.util.List;

final class LoadOlderPageTask implements Runnable {
	private MessageLoader owner;
	private boolean reload;
	private Handler handler;

	LoadOlderPageTask(MessageLoader owner, boolean reload, Handler handler) {
		this.owner = owner;
		this.reload = reload;
		this.handler = handler;
	}

	@Override
	public final void run() {
		owner.endIndex = owner.messageDao.countSessions(false);
		List<VConversation> messages = owner.messageDao.queryConversations(owner.offset, 20, reload);
		// For example, offset 20 with 13 returned rows leaves offset 33 for the next page.
		owner.offset += messages.size();
		MessageLoader.addTransferMessage(owner, messages);
		if (!messages.isEmpty()) {
			AppHelper.fillContacts(messages);
		}
		MessageLoader.resetLoading(owner, false);
		Message msg = handler.obtainMessage(107);
		msg.obj = messages;
		handler.sendMessage(msg);
		AppLogger.info("totalSize " + owner.endIndex + " curSize " + owner.offset);
	}
}
