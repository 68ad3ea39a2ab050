/*
 * Listener for a voice file fetch started by MessageListPresenter.downloadVoice. It writes each
 * state change into the message and pushes the message to the message handler, and on success it
 * may start playback.
 */
package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.net.HttpHelper;
import com.obrorio.util.AnalyticsTracker;

import java.io.File;

/**
 * Tracks a voice download through fileState: 2 while running, 1 on result 0, 0 on -1. Any
 * other code leaves the state at 2.
 */
final class VoiceDownloadCallback implements HttpHelper.DownloadListener {
    private MessageListPresenter presenter;

    @Override
    public void onFinish(String url, File file, int resultCode) {
        AppLogger.verbose("resultCode " + resultCode);
        if (resultCode == 0) {
            message.voice.fileState = 1;
            AppLogger.info("isPlayVoiceAfterDownload() " + presenter.isPlayAfterDownload() + " getPlayerManager().isPlaying() " + presenter.getPlayerManager().isPlayerActive());
            // Playback starts only if the request from downloadVoice still stands and the player
            // is not active. Opening a menu in the meantime clears the request.
            if (presenter.isPlayAfterDownload() && !presenter.getPlayerManager().isPlayerActive()) {
                if (!presenter.getPlayerManager().isPlayerActive()) {
                    AnalyticsTracker.readVoiceMessage(1, 0);
                }
                // Passing through createPlayCallback lets the new track chain on to the next
                // unread message.
                presenter.getPlayerManager().play(presenter.getPlayerManager().getFilePath(message.voice.url), presenter.createPlayCallback(message));
            }
        } else if (resultCode == -1) {
            message.voice.fileState = 0;
        }
        // Every outcome, an unknown code included, pushes the message so the list reflects its
        // fileState.
        VvmManager.getInstance().getMessageHandler().updateMessageContent(message);
    }

    @Override
    public void onStart() {
        // State 2 is the value VoicePlayCallback.onEnd checks to skip a message whose file is
        // still being fetched.
        message.voice.fileState = 2;
        VvmManager.getInstance().getMessageHandler().updateMessageContent(message);
    }

    VoiceDownloadCallback(MessageListPresenter presenter, VMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    private VMessage message;
}
