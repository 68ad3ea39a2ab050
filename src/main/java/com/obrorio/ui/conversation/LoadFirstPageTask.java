/*
 * Background load of the first page of conversations. It resets the loader's offset, counts
 * messages, queries up to 20 conversations and fills in contacts. It then posts them as message
 * 100, which ConversationHandler uses to replace the list.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.data.message.VConversation;
import com.obrorio.util.AppHelper;

import java.util.List;

final class LoadFirstPageTask implements Runnable {
	private MessageLoader owner;
	private boolean reload;
	private Handler handler;

	LoadFirstPageTask(MessageLoader owner, boolean reload, Handler handler) {
		this.owner = owner;
		this.reload = reload;
		this.handler = handler;
	}

	@Override
	public final void run() {
		owner.offset = 0;
		owner.endIndex = VvmManager.getInstance().getMessageHandler().countMessages(reload);
		AppLogger.info("totalSize " + owner.endIndex + " curSize " + owner.offset);
		List<VConversation> messages;
		// The offset was just set to zero, so this branch runs and asks for rows starting at 0
		// with a limit of 20.
		if (owner.offset <= 20) {
			messages = owner.messageDao.queryConversations(0, 20, reload);
		} else {
			messages = owner.messageDao.queryConversations(0, owner.offset, reload);
		}
		// The offset advances by the rows actually returned, for example 20 for a full page, so
		// LoadOlderPageTask starts after them.
		owner.offset += messages.size();
		MessageLoader.resetTransferMessageAdded(owner, false);
		MessageLoader.addTransferMessage(owner, messages);
		if (!messages.isEmpty()) {
			AppHelper.fillContacts(messages);
		}
		MessageLoader.resetLoading(owner, false);
		Message msg = handler.obtainMessage(100);
		msg.obj = messages;
		handler.sendMessage(msg);
		AppLogger.info("totalSize " + owner.endIndex + " curSize " + owner.offset);
	}
}
