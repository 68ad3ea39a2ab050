/*
 * Tracks the voice file download for one message item. When the transfer starts, the file is
 * marked as downloading. When it finishes, the play button always comes back and the outcome is
 * recorded. If the dialog's playing flag was raised before the fetch, a successful download also
 * starts playback. Each state change is saved through the message handler.
 */
package com.obrorio.ui.popupmessage;

import java.io.File;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.net.HttpHelper;

final class DownloadCallback implements HttpHelper.DownloadListener {
    private MessageViewHolder holder;

    DownloadCallback(MessageViewHolder helder) {
        holder = helder;
    }

    @Override
    public final void onStart() {
        holder.message.voice.fileState = 2;
        VvmManager.getInstance().getMessageHandler().updateMessageContent(holder.message);
    }

    @Override
    public final void onFinish(String url, File result, int resultCode) {
        AppLogger.verbose("resultCode " + resultCode);
        holder.playButton.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        // Code 0 marks the file done. Code -1 resets it to waiting, so a later tap downloads
        // again. Any other code leaves fileState at 2.
        if(resultCode == 0) {
            holder.message.voice.fileState = 1;
            AppLogger.verbose("dialog.isPlayVoiceAfterDownload() " + holder.dialog.isPlaying());
            if(holder.dialog.isPlaying()) {
                holder.dialog.markRead();
                holder.dialog.startPlayback(holder.playBar);
                holder.unreadTip.setVisibility(View.INVISIBLE);
            }
        } else if(resultCode == -1) {
            holder.message.voice.fileState = 0;
        }

        VvmManager.getInstance().getMessageHandler().updateMessageContent(holder.message);
    }
}
