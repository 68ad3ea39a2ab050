/*
 * Keeps the play bar's screen on while a voice message plays. When playback ends, it marks an
 * unread message read in memory and then through the message handler on a pool thread.
 */
package com.obrorio.ui.conversation;

import android.view.View;

import com.obrorio.task.ThreadPools;
import com.obrorio.data.message.VMessage;
import com.obrorio.voice.playback.VoicePlayer;

final class VoicePlayCallback implements VoicePlayer.PlayCallback
{
	private View view;
	final VMessage message;

	VoicePlayCallback(final ConversationAdapter adapter, View view, VMessage message)
	{
		this.view = view;
		this.message = message;
	}

	@Override
	public void onStart(String path)
	{
		if (view != null)
		{
			view.setKeepScreenOn(true);
		}
	}

	@Override
	public void onProgress(long seekTime)
	{
	}

	@Override
	public void onEnd(String path)
	{
		if (view != null)
		{
			view.setKeepScreenOn(false);
		}

		// The in-memory flag is set first, so a replay does not queue the task again.
		if (message.read == 0)
		{
			message.read = 1;
			ThreadPools.execute(new MarkReadTask(this));
		}
	}
}
