/*
 * Reacts to one voice message's playback. It keeps the screen on while audio plays, and when the
 * track ends it may start the next playable message, scroll the list to it, and mark the finished
 * message read. Chaining depends on the presenter's shared continuePlay and pauseContinuePlay
 * flags, which createPlayCallback sets. The next message is the one at the index just below this
 * one in presenter.messages, which is the row shown after it.
 */
package com.obrorio.ui.message;

import android.os.Build;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.task.ThreadPools;
import com.obrorio.data.message.VMessage;
import com.obrorio.util.AppHelper;
import com.obrorio.voice.playback.VoicePlayer;

import java.io.File;

/**
 * Per-message playback callback. onEnd also chains playback to the next playable voice message.
 */
final class VoicePlayCallback implements VoicePlayer.PlayCallback {

    VoicePlayCallback(MessageListPresenter presenter, VMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onStart(String filePath) {
        if (presenter.listView != null) {
            // onEnd clears this again, so the screen may sleep once the track is over.
            presenter.listView.setKeepScreenOn(true);
        }
    }

    @Override
    public void onEnd(String filePath) {
        if (presenter.listView != null) {
            presenter.listView.setKeepScreenOn(false);
        }
        AppLogger.info("isContinuePlay " + presenter.continuePlay + " pauseContinuePlay " + presenter.pauseContinuePlay);
        if (presenter.continuePlay) {
            // play the next unread voice message after this one
            String tmpSeq = message.seq;
            // The search is by seq, so if this message is no longer in the list nothing chains.
            // Only index i - 1 is tried; if that message is not playable, the chain stops here.
            for (int i = 0; i < presenter.messages.size(); i++) {
                if (presenter.messages.get(i).seq.equals(tmpSeq)) {
                    // Example: this message at index 5 makes index 4 the next one, and at index 0
                    // there is no next message.
                    i--;
                    if (i >= 0) {
                        VMessage tmpMessage = presenter.messages.get(i);
                        if (MessageListPresenter.isPlayableVoice(tmpMessage)) {

                            boolean played;

                            // fileState 2 means a fetch is under way, so nothing is started.
                            if (tmpMessage.voice.fileState == 2) {
                                AppLogger.info("return 下载中");
                                played = false;
                            } else {
                                File mediaFile = tmpMessage.getMediaFile();
                                AppLogger.info("file " + mediaFile);
                                if (mediaFile != null) {
                                    AppLogger.info("file.exists() " + mediaFile.exists() + " file.length() " + mediaFile.length() + " message.voice.size " + tmpMessage.voice.size);
                                }
                                // A file that is present plays at once with earpiece mode set to
                                // true. The toast appears only when isNormalPlayMode was false
                                // beforehand.
                                if (mediaFile != null && mediaFile.exists()) {
                                    if (!presenter.playerManager.isNormalPlayMode()) {
                                        presenter.activity.showToastRes(R.string.toast_earpiece_play_mode);
                                    }
                                    presenter.playerManager.setEarpieceMode(true);
                                    presenter.playerManager.play(presenter.playerManager.getFilePath(tmpMessage.voice.url), presenter.createPlayCallback(tmpMessage));
                                    played = true;
                                } else {
                                    // When offline, the chain stops with a network toast.
                                    // Otherwise the file is fetched, and VoiceDownloadCallback
                                    // plays it when the fetch is done.
                                    if (!AppHelper.isNetworkConnected(presenter.activity)) {
                                        played = false;
                                        presenter.activity.showToastRes(R.string.toast_network_disconnect);
                                    } else {
                                        presenter.downloadVoice(tmpMessage);
                                        played = false;
                                    }
                                }
                            }
                            // smoothScrollToPositionFromTop needs API 11, and a scroll happens
                            // only if a track actually started.
                            if (Build.VERSION.SDK_INT >= 11 && played && presenter.listView != null) {
                                int lastPosition = presenter.listView.getLastVisiblePosition() - presenter.listView.getHeaderViewsCount();
                                // toPosition is size - i - 1, the display row of index i. Example:
                                // 10 messages with i at 4 give row 5.
                                int toPosition = presenter.messages.size() - i + 1 - 2;
                                AppLogger.info("toPosition " + toPosition + " lastVisible " + lastPosition + " messageList.size() " + presenter.messages.size());
                                if (toPosition >= 0 && lastPosition != presenter.messages.size() && presenter.autoScroll) {
                                    presenter.listView.smoothScrollToPositionFromTop(toPosition, 0);
                                }
                            }
                        }
                    }
                    // The loop ends at the first seq match, whether or not anything played.
                    break;
                }
            }
        } else if (presenter.pauseContinuePlay) {
            // A parked chain is restored rather than run, so the track that started during this
            // one chains when it ends.
            presenter.pauseContinuePlay = false;
            presenter.continuePlay = true;
        }

        // Setting read here keeps isPlayableVoice from picking this message again, and the stored
        // status is updated through ThreadPools.
        if (message.read == 0) {
            message.read = 1;
            ThreadPools.execute(new PlayedStatusRunnable(this));
        }
    }

    private MessageListPresenter presenter;
    final VMessage message;
}
