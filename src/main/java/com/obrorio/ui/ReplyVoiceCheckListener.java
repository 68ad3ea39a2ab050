/*
 * Sends the switch's new state to the server as 1 or 0 on an io thread, and
 * SetReplyVoiceSubscriber handles the reply on the main thread. pendingChange blocks new requests
 * while one is in flight. userChanged marks that the user touched the switch, which makes
 * ReplyVoiceStateSubscriber ignore a later state load.
 */
package com.obrorio.ui;

import android.widget.CompoundButton;

import com.jaldedor.log.AppLogger;
import com.obrorio.net.DownloadManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ReplyVoiceCheckListener
	implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final IntelligenceReplyVoiceActivity activity;
	
	ReplyVoiceCheckListener(IntelligenceReplyVoiceActivity activity)
	{
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
	{
		activity.userChanged = true;
		AppLogger.info((new StringBuilder("isChecked ")).append(isChecked).toString());
		// A toggle made while a request is pending is only logged and sends nothing.
		if(activity.pendingChange)
		{
			AppLogger.warn("isSetting return");
		}
		else
		{
			activity.pendingChange = true;
			int i;
			if(isChecked)
			{
				i = 1;
			}
			else
			{
				i = 0;
			}
			DownloadManager.getInstance().setIntelligentResponseState(i).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SetReplyVoiceSubscriber(this));
		}
	}
}
