/*
 * Receives the server's reply-voice state, stores it per account under "intelligence_reply_voice"
 * and shows it on the switch, where 1 means on. If the user has already toggled the switch, the
 * reply is dropped so a late load does not overwrite their choice. Errors are only printed.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.net.VResponse;
import com.obrorio.util.AppHelper;

final class ReplyVoiceStateSubscriber extends rx.Subscriber
{
	private IntelligenceReplyVoiceActivity activity;
	
	ReplyVoiceStateSubscriber(IntelligenceReplyVoiceActivity activity)
	{
		this.activity = activity;
	}

	public final void onNext(Object result)
	{
		VResponse vresponse = (VResponse)result;
		AppLogger.info((new StringBuilder("hasSet ")).append(activity.userChanged).append(" integerVResponse ").append(vresponse).toString());
		if(activity.userChanged)
		{
			AppLogger.warn("hasSet return");
		}
		else
		{
			Integer integer = (Integer)vresponse.getData();
			AppHelper.putIntForAccount("intelligence_reply_voice", integer.intValue());
			activity.replyVoiceItem.setChecked(integer.intValue() == 1);
		}
	}

	public final void onCompleted()
	{
	}

	public final void onError(Throwable throwable)
	{
		throwable.printStackTrace();
	}
}
