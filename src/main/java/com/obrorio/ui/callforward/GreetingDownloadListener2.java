/*
 * Download callback for the greeting on the recording screen. When the file finishes downloading,
 * it plays that file with the activity's player and player listener. When the download fails, it
 * sets the activity state to 17, shows a toast and redraws the views.
 */
package com.obrorio.ui.callforward;

import com.obrorio.net.DownloadManager.DownloadCallback;
import com.obrorio.net.DownloadManager.DownloadTask;

final class GreetingDownloadListener2 implements DownloadCallback {

    private RecordGreetingActivity activity;

    GreetingDownloadListener2(RecordGreetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String filePath, long totalLength) {
        // empty
    }

    @Override
    public void onStart(DownloadTask task) {
        // empty
    }

    @Override
    public void onComplete(DownloadTask task) {
        activity.player.play(activity.greeting.getFilePath(), activity.playerListener);
    }

    @Override
    public void onError(String filePath, String message) {
        // RecordCallback sets the same value when a recording ends, fails or is cancelled.
        activity.state = 17;
        activity.showToast("语音文件下载失败，无法播放。");
        activity.refreshViews();
    }
}
