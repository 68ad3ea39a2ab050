/*
 * Marks the callback's message as read through the shared message handler; VoicePlayCallback
 * submits it to a thread pool when playback ends.
 */
package com.obrorio.ui.conversation;

import com.obrorio.VvmManager;

final class MarkReadTask implements Runnable
{
	private VoicePlayCallback callback;

	MarkReadTask(VoicePlayCallback voicePlayCallback)
	{
		this.callback = voicePlayCallback;
	}

	@Override
	public void run()
	{
		VvmManager.getInstance().getMessageHandler().markMessageRead(callback.message);
	}
}
