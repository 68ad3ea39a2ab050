/*
 * Background sync of new messages. It builds an XML request with an empty mobile element and a
 * time, and passes it to b_2.a with true. It inserts the parsed messages and posts message 11 with
 * the count, or message 12 when the response is empty.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.text.TextUtils;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.VMessage;

import java.util.List;

final class SyncLatestMessagesTask implements Runnable {
	private MessageLoader owner;
	private long time;
	private Handler handler;

	SyncLatestMessagesTask(MessageLoader owner, long time, Handler handler) {
		this.owner = owner;
		this.time = time;
		this.handler = handler;
	}

	@Override
	public final void run() {
		boolean isSuccess = true;
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append("<vvm><mobile>")
				.append("</mobile><time>")
				.append(time)
				.append("</time></vvm>");
		String messageContent = b_2.a(3, true, messageBuilder.toString());
		int count = 0;
		// An empty response is the only failure; a non-empty one succeeds even when nothing is
		// inserted, and the handler then shows its zero-count toast.
		if (!TextUtils.isEmpty(messageContent)) {
			List<VMessage> allMessages = VMessage.parseMessageList(messageContent);
			count = owner.messageDao.insertMessages(allMessages);
			// Parsed messages are saved, then handed to the loader for their reports.
			MessageLoader.processMessageList(owner, allMessages);
		} else {
			isSuccess = false;
		}
		AppLogger.info("isSuccess " + isSuccess + " count " + count);
		if (isSuccess) {
			handler.sendMessage(handler.obtainMessage(11, count));
		} else {
			handler.sendEmptyMessage(12);
		}
		// Runs on both outcomes, after the result has been posted.
		MessageLoader.resetLoadingLatest(owner, false);
	}
}
