/*
 * Handles the change-greeting action of the reply voice view, saving pending edits first. A type 5
 * model opens ChangeGreetingActivity with its name and current voice file id. Any other type opens
 * a web page whose URL is contactModifyUrl followed by the type number. Both paths record an
 * analytics event.
 */
package com.obrorio.ui;

import android.content.Intent;

import com.obrorio.h5.H5Activity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.ReplyVoiceView;

final class ReplyVoiceClickListener
	implements ReplyVoiceView.ChangeGreetingListener
{
	private ContextualModelDetailActivity activity;
	
	ReplyVoiceClickListener(ContextualModelDetailActivity activity)
	{
		this.activity = activity;
	}

	public final void onChangeGreeting()
	{
		activity.saveChanges();
		activity.model.getReplyVoiceFileId();
		if(activity.model.getType() == 5)
		{
			Intent intent = new Intent(activity, ChangeGreetingActivity.class);
			intent.putExtra("title", activity.model.getName());
			intent.putExtra("currentDefaultId", activity.model.getReplyVoiceFileId());
			intent.putExtra("type", 1);
			activity.startActivity(intent);
			AnalyticsTracker.changeReplyVoice();
		}
		else
		{
			// Example: a model of type 3 gives contactModifyUrl followed by "3".
			String url = (new StringBuilder()).append(WebActivity.contactModifyUrl).append(activity.model.getType()).toString();
			H5Activity.start(activity, activity.model.getName(), url, 1, null);
		}
		AnalyticsTracker.changeContextualModelVoice(activity.model.getName(), 1);
	}
}
