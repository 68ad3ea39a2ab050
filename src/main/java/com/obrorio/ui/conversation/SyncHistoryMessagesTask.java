/*
 * Background sync of older messages. It builds an XML request with every stored number and a time,
 * and passes it to b_2.a. It then parses and inserts the returned messages and posts message 21
 * with the inserted count, or message 22 when the response is empty.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.VMessage;
import com.obrorio.util.AppHelper;

import java.util.Date;
import java.util.List;

final class SyncHistoryMessagesTask implements Runnable {
	private MessageLoader owner;
	private long time;
	private Handler handler;

	SyncHistoryMessagesTask(MessageLoader owner, long time, Handler handler) {
		this.owner = owner;
		this.time = time;
		this.handler = handler;
	}

	@Override
	public final void run() {
		boolean isSuccess = true;
		List<String> numberList = owner.messageDao.getAllNumbers();
		String number = "";
		if (!numberList.isEmpty()) {
			// Numbers are joined with commas, so three numbers become one string with two commas;
			// with no numbers, the mobile element stays empty.
			StringBuilder numbers = new StringBuilder(numberList.get(0));
			for (int i = 1; i < numberList.size(); i++) {
				numbers.append(",");
				numbers.append(numberList.get(i));
			}
			number = numbers.toString();
		}
		AppLogger.info("number " + number);
		AppLogger.info("time " + time + " " + new Date(time));
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append("<vvm><mobile>")
				.append(number)
				.append("</mobile><time>")
				.append(time)
				.append("</time></vvm>");
		String messageContent = b_2.a(3, false, messageBuilder.toString());
		AppLogger.info("messageContent " + messageContent);
		int count = 0;
		// An empty response is the only failure; a response that inserts nothing still succeeds
		// with count 0, which the handler shows as no more history.
		if (!TextUtils.isEmpty(messageContent)) {
			List<VMessage> allMessages = VMessage.parseMessageList(messageContent);
			count = owner.messageDao.insertMessages(allMessages);
			if (count == 0) {
				long lastTime = owner.messageDao.getEarliestDate();
				AppLogger.info("lastTime " + lastTime + " " + new Date(lastTime));
				AppHelper.putLongForAccount("last_history_message_time", time);
			}
		} else {
			isSuccess = false;
		}
		AppLogger.info("isSuccess " + isSuccess + " count " + count);
		if (isSuccess) {
			handler.sendMessage(handler.obtainMessage(21, count));
		} else {
			handler.sendEmptyMessage(22);
		}
		// The history loading flag is reset after the result is posted, on both outcomes.
		MessageLoader.resetLoadingHistory(owner, false);
	}
}
