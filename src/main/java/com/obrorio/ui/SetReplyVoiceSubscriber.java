/*
 * Finishes a reply-voice update started by ReplyVoiceCheckListener. On success, the server's value
 * is stored per account and shown on the switch. On error, the switch reverts to the stored value,
 * defaulting to off. Both paths clear pendingChange so the next toggle can send.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.net.VResponse;
import com.obrorio.util.AppHelper;

final class SetReplyVoiceSubscriber extends rx.Subscriber
{
	private ReplyVoiceCheckListener parentListener;
	
	SetReplyVoiceSubscriber(ReplyVoiceCheckListener listener)
	{
		parentListener = listener;
	}

	public final void onNext(Object obj)
	{
		VResponse vresponse = (VResponse)obj;
		AppLogger.info((new StringBuilder("integerVResponse ")).append(vresponse).toString());
		Integer integer = (Integer)vresponse.getData();
		AppHelper.putIntForAccount("intelligence_reply_voice", integer.intValue());
		parentListener.activity.replyVoiceItem.setChecked(integer.intValue() == 1);
		// Cleared after setChecked, so if that call raises a change event in
		// ReplyVoiceCheckListener, the listener still sees a pending request and sends nothing.
		parentListener.activity.pendingChange = false;
	}

	public final void onCompleted()
	{
	}

	public final void onError(Throwable throwable)
	{
		int i = AppHelper.getIntForAccount("intelligence_reply_voice", 0);
		parentListener.activity.replyVoiceItem.setChecked(i == 1);
		parentListener.activity.pendingChange = false;
		throwable.printStackTrace();
	}
}
