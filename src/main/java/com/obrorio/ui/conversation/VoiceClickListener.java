/*
 * Handles a tap on a voice message row. It checks storage and ignores taps while the file is
 * downloading. If the media file is missing and the network is up, it starts a download; otherwise
 * it plays the local file with the row's play bar animated. The adapter's play-after-download flag
 * links this listener to VoiceDownloadCallback, which plays the file after a successful fetch only
 * if the flag is still set. The adapter's context is cast to BaseActionBarActivity for toasts, so
 * it must be one.
 */
package com.obrorio.ui.conversation;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.net.HttpHelper;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.io.File;

final class VoiceClickListener implements View.OnClickListener
{
	final ConversationAdapter adapter;
	final VMessage message;
	final ConversationAdapter.ViewHolder holder;

	VoiceClickListener(ConversationAdapter adapter, VMessage message2, ConversationAdapter.ViewHolder viewHolder)
	{
		this.adapter = adapter;
		this.message = message2;
		this.holder = viewHolder;
	}

	@Override
	public void onClick(View v)
	{
		AppLogger.info(message.toString());
		if (adapter.context instanceof MainActivity)
		{
			final MainActivity activity = (MainActivity) adapter.context;
		}
		
		// When this check fails, only a toast is shown.
		if (!android.support.v4.app.b_2.i())
		{
			((BaseActionBarActivity)adapter.context).showToastRes(R.string.toast_SDcard_unavailable_voice_message);
		}
		else
		{
			AppLogger.info("message.voice.fileState " + message.voice.fileState );
			// 下载中，不处理点击
			if (message.voice.fileState == 2)
			{
				AppLogger.info("return 下载中");
				return;
			}
			
			File file = message.getMediaFile();
			
			AppLogger.info("file " + file);
			if (null != file) 
			{
				AppLogger.info("file.exists() " + file.exists());
			}

			// A null file and a missing file both lead to a download attempt; without a
			// connection, only a toast is shown.
			if (null == file || !file.exists())
			{
				if (!AppHelper.isNetworkConnected(adapter.context))
				{
					((BaseActionBarActivity)adapter.context).showToastRes(R.string.toast_network_disconnect);
				}
				else
				{
					holder.playIcon.setVisibility(View.INVISIBLE);
					holder.downloadProgress.setVisibility(View.VISIBLE);
					
					// 下载文件
					HttpHelper.DownloadListener callback = new VoiceDownloadCallback(this);
					
					// Set before fetching so the download callback knows to start playback; a
					// later tap on a local file clears it.
					adapter.setPlayAfterDownload(true);
					VvmManager.getInstance().getMessageHandler();
					MessageManager.fetchVoiceFile(message, callback);
				}
			}
			else
			{
				adapter.setPlayAfterDownload(false);
				// play file
				if (message.type == 1
						&& (!adapter.getVoicePlayer().isPlayerActive() || !adapter.getVoicePlayer().isPlayingPath(file.getPath())))
				{
					// 增加统计
					AnalyticsTracker.readVoiceMessage(0, 0);
				}

				if (!adapter.getVoicePlayer().isNormalPlayMode())
				{
					((BaseActionBarActivity)adapter.context).showToastRes(R.string.toast_earpiece_play_mode);
				}
				adapter.getVoicePlayer().setEarpieceMode(true);
				adapter.getVoicePlayer().playWithAnimation(adapter.getVoicePlayer().getFilePath(message.voice.url),
						new VoicePlayCallback(adapter, holder.playBar, message), holder.playBar, ConversationAdapter.getVoiceDirection(message));
			}
		}
	}
}
