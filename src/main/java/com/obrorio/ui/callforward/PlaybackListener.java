/*
 * Passes playback events from the VoicePlayer to the DownloadStateListener that the presenter
 * registered for that file path. Playback start calls onDownloadStarted and playback end calls
 * onDownloadFinished; progress is ignored. A path with no registered listener is only logged.
 */
package com.obrorio.ui.callforward;

import com.jaldedor.log.AppLogger;
import com.obrorio.ui.callforward.GreetingItemView.DownloadStateListener;
import com.obrorio.voice.playback.VoicePlayer.PlayCallback;

final class PlaybackListener implements PlayCallback {

    private GreetingPresenter presenter;

    PlaybackListener(GreetingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(long position) {
        // empty
    }

    @Override
    public void onStart(String filePath) {
        DownloadStateListener listener = presenter.listeners.get(filePath);
        AppLogger.info("播放开始，listener=null?%s", listener == null);
        if (listener != null)
            listener.onDownloadStarted();
    }

    @Override
    public void onEnd(String filePath) {
        // This path removes the listener, so later callbacks for that file find none; onStart
        // leaves it registered.
        DownloadStateListener listener = presenter.listeners.remove(filePath);
        AppLogger.info("播放完毕，listener=null?%s", listener == null);
        if (listener != null)
            listener.onDownloadFinished();
    }
}
