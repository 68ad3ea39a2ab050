/*
 * Plays a sent voice message's local file on tap, or downloads it when missing. Unlike the
 * received-voice listener it skips the call tip, analytics and auto-scroll, and clears continued
 * playback before playing.
 */
package com.obrorio.ui.message;

import android.support.v4.app.b_2;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.util.AppHelper;

import java.io.File;

final class SendVoicePlayClickListener
	implements View.OnClickListener {
	private SendVoiceMessageView messageView;

	SendVoicePlayClickListener(SendVoiceMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		// A pending play-after-download is cancelled first, even if the tap is then rejected.
		messageView.getChatHelper().setPlayAfterDownload(false);
		
		// A false result shows a toast and ends the tap.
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
        if (file != null) {
        	AppLogger.info("file.exists() " + file.exists() + " file.length() " + file.length()
        			+ " message.voice.size " + messageView.message.voice.size);
        }
        if (file != null && file.exists()) {
			if (!messageView.getChatHelper().getPlayerManager().isNormalPlayMode()) {
				messageView.getChatHelper().showToast(R.string.toast_earpiece_play_mode);
			}
		    messageView.getChatHelper().getPlayerManager().setActive(true);
		    // Continued playback is cleared after the player is set active and before playback
		    // starts.
		    messageView.getChatHelper().clearContinuePlay(false);
		    // Passes no callback and mode 1, where received messages pass a callback and mode 2.
		    messageView.getChatHelper().getPlayerManager().playWithAnimation(
		    		messageView.getChatHelper().getPlayerManager().getFilePath(messageView.message.voice.url),
		    		null, messageView.playBar, 1);
        }
        else {
            // Without a file, a connected network starts the download with no progress view or
            // icon change here; otherwise only a toast appears.
            if (AppHelper.isNetworkConnected(messageView.getContext())) {
                messageView.getChatHelper().downloadVoice(messageView.message);
            } else {
            	messageView.getChatHelper().showToast(R.string.toast_network_disconnect);
            }
        }
    }
}
