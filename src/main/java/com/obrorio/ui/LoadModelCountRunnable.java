/*
 * Counts the allow-list numbers for the model's type and sends the count to the activity's handler
 * as a message with what 0 and the Integer as obj.
 */
package com.obrorio.ui;

import android.os.Message;

final class LoadModelCountRunnable implements Runnable
{
	private ContextualModelDetailActivity activity;
	
	LoadModelCountRunnable(ContextualModelDetailActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		int count = activity.helper.countAllowNumbers(activity.model.getType());
		Message message = activity.handler.obtainMessage(0, Integer.valueOf(count));
		message.sendToTarget();
	}
}
