/*
 * Builds a request from the account and its earliest stored time, passes it to b_2.a, and stores
 * whatever the parsed reply holds.
 */
package com.obrorio.ui.message;

import android.os.Handler;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.VMessage;

import android.support.v4.app.b_2;

import java.util.Date;
import java.util.List;

/**
 * Requests messages before the earliest stored time, saves them, and reports success as what 1 or
 * failure as what 2.
 */
final class SyncMessagesTask
	implements Runnable {
	private MessageLoader controller;
	private String account;
	private Handler handler;
	
	SyncMessagesTask(MessageLoader controller, String account, Handler handler) {
		this.controller = controller;
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean isSuccess = false;
    	int count = 0;
    	long time = controller.messageStore.getEarliestDateOf(account);
    	AppLogger.info("number " + account + " time " + time + " " + new Date(time));
    	StringBuilder sb = new StringBuilder();
    	// With account A and time 1000 the body is <vvm><mobile>A</mobile><time>1000</time></vvm>.
    	sb.append("<vvm><mobile>").append(account).append("</mobile><time>").append(time).append("</time></vvm>");
    	String messageContent = b_2.a(4, false, sb.toString());
    	
    	AppLogger.info("messageContent " + messageContent);
    	// Any non-empty reply counts as success, even one that parses to no messages; null or
    	// empty counts as failure.
    	if (!TextUtils.isEmpty(messageContent)) {
    		List<VMessage> list = VMessage.parseMessageList(messageContent);
    		count = controller.messageStore.insertMessages(list);
    		isSuccess = true;
    	}
    	
        AppLogger.info("isSuccess " + isSuccess + " count " + count);
        
        if (isSuccess) {
        	// obtainMessage(int, Object) boxes count into obj, so the receiver reads it from obj,
        	// not arg1.
        	handler.sendMessage(handler.obtainMessage(1, count));
        }
        else {
        	// Failure carries no count; the handler gets only what 2.
        	handler.sendEmptyMessage(2);
        }
	}
}
