/*
 * Download listener for a voice file started by a VoiceClickListener. It sets the message's
 * fileState to 2 on start, 1 on success and 0 on failure, and saves the message asynchronously
 * after each change. On success it starts playback if the adapter still wants play-after-download
 * and no player is active.
 */
package com.obrorio.ui.conversation;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.net.HttpHelper;
import com.obrorio.util.AnalyticsTracker;

import java.io.File;

final class VoiceDownloadCallback implements HttpHelper.DownloadListener
{
	private VoiceClickListener clickListener;

	VoiceDownloadCallback(VoiceClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onFinish(String url2, File file, int resultCode)
	{
		AppLogger.verbose("resultCode " + resultCode);
		
		// 0: success, -1: failed
		if (resultCode == 0)
		{
			clickListener.message.voice.fileState = 1;
			
			AppLogger.verbose("isPlayVoiceAfterDownload() "+ clickListener.adapter.isPlayAfterDownload() +" getPlayerManager().isPlaying() "+clickListener.adapter.getVoicePlayer().isPlayerActive());
			
			// If a player is already active, or a tap on a local file has cleared the flag, the
			// downloaded file is kept but not played.
			if (clickListener.adapter.isPlayAfterDownload() && !clickListener.adapter.getVoicePlayer().isPlayerActive())
			{
				if (!clickListener.adapter.getVoicePlayer().isPlayerActive())
				{
					AnalyticsTracker.readVoiceMessage(0, 0);
				}
				clickListener.adapter.getVoicePlayer().play(clickListener.adapter.getVoicePlayer().getFilePath(clickListener.message.voice.url),
						new VoicePlayCallback(clickListener.adapter, clickListener.holder.playBar, clickListener.message));
			}
		}
		else if (resultCode == -1)
		{
			// Any other resultCode leaves fileState unchanged, though the message is still saved
			// below.
			clickListener.message.voice.fileState = 0;
		}
		VvmManager.getInstance().getMessageHandler()
				.updateMessageAsync(clickListener.message);
	}

	@Override
	public void onStart()
	{
		clickListener.message.voice.fileState = 2;
		VvmManager.getInstance().getMessageHandler().updateMessageAsync(clickListener.message);
	}
}
