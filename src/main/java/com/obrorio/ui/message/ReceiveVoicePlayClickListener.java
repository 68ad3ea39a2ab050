/*
 * Plays a received voice message on tap, or starts its download when no local file exists. The tap
 * passes through checkIncomingCallTip, the b_2.i() gate and the downloading check, in that order,
 * before the file is looked at.
 */
package com.obrorio.ui.message;

import android.support.v4.app.b_2;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.io.File;

final class ReceiveVoicePlayClickListener
	implements View.OnClickListener {
	private ReceiveVoiceMessageView messageView;

	ReceiveVoicePlayClickListener(ReceiveVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		// A pending play-after-download is cancelled before any check.
		messageView.getChatHelper().setPlayAfterDownload(false);
		messageView.checkIncomingCallTip();
		
		// A false result shows a toast and ends the tap with nothing played or downloaded.
		if (!b_2.i()) {
			messageView.getChatHelper().showToast(R.string.toast_SDcard_unavailable_voice_message);
			return;
		}
		
		AppLogger.info("message.voice.fileState " + messageView.message.voice.fileState);
		// file state 2: still downloading
        if (messageView.message.voice.fileState == 2) {
            AppLogger.info("return 下载中");
            return;
        }

        File file = messageView.message.getMediaFile();
        AppLogger.info("file " + file);
        // Details are logged only for a non-null file, as calling exists() on null would throw.
        if (file != null) {
        	AppLogger.info("file.exists() " + file.exists() + " file.length() " + file.length() 
        			+ " message.voice.size " + messageView.message.voice.size + " message.voice.duration " + messageView.message.voice.duration);
        }
        if (file != null && file.exists()) {
        	// Restores the icon hidden when a download was started below.
        	if (messageView.playIcon.getVisibility() == View.INVISIBLE) {
        		messageView.playIcon.setVisibility(View.VISIBLE);
        	}
        	
			// A non-normal play mode only adds a toast; playback still goes ahead.
			if (!messageView.getChatHelper().getPlayerManager().isNormalPlayMode()) {
				messageView.getChatHelper().showToast(R.string.toast_earpiece_play_mode);
			}
			
			// The read event is counted unless this same path is already active, so re-tapping the
			// playing message isn't counted twice.
			if (!messageView.getChatHelper().getPlayerManager().isPlayerActive()
					|| !messageView.getChatHelper().getPlayerManager().isPlayingPath(file.getPath())) {
				AnalyticsTracker.readVoiceMessage(1, 0);
			}
			
		    messageView.getChatHelper().getPlayerManager().setActive(true);
		    // Only an unread message, read 0, turns auto-scroll on before playing.
		    if (messageView.message.read == 0) {
		    	messageView.getChatHelper().setAutoScroll(true);
		    }
		    // Playback uses the path from getFilePath on the voice url, a callback built for this
		    // message, and mode 2 where the sent-voice listener passes 1.
		    messageView.getChatHelper().getPlayerManager().playWithAnimation(
		    		messageView.getChatHelper().getPlayerManager().getFilePath(messageView.message.voice.url),
		    		messageView.getChatHelper().createPlayCallback(messageView.message), messageView.playBar, 2);
        }
        else {
            if (AppHelper.isNetworkConnected(messageView.getContext())) {
            	messageView.downloadProgress.setVisibility(View.VISIBLE);
            	messageView.playIcon.setVisibility(View.INVISIBLE);
                messageView.getChatHelper().downloadVoice(messageView.message);
            } else {
            	messageView.getChatHelper().showToast(R.string.toast_network_disconnect);
            }
        }
    }
}
