/*
 * Mirrors one greeting item's download in its progressBar. Each callback first compares the
 * event's URL with the item's greeting URL and ignores any other URL. Progress switches the bar to
 * the download icon with its bottom track shown. Finish and error both reset the bar to the play
 * icon; finish also installs playClickListener and may start playback.
 */
package com.obrorio.ui.callforward;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.net.DownloadManager;

final class GreetingDownloadListener implements DownloadManager.DownloadCallback {

    private GreetingItemView view;

    GreetingDownloadListener(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public void onStart(String url, long totalSize) {
        if (url.equals(this.view.greeting.getUrl())) {
            this.view.progressBar.setMax((int) totalSize);
        }
    }

    @Override
    public void onFinish(DownloadManager.DownloadTask task) {
        AppLogger.info("url:%s,manager auto:%s,entity auto:%s", task.getUrl(), this.view.actions.canAutoPlay(), task.isAutoDownload());
        if (task.getUrl().equals(this.view.greeting.getUrl())) {
            this.view.progressBar.setShowBottom(false);
            this.view.progressBar.setProgress(0L);
            this.view.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
            // playClickListener is attached before the performClick below, so that the automatic
            // click plays the downloaded file.
            this.view.progressBar.setOnClickListener(this.view.playClickListener);
            AppLogger.info("autoPlay " + this.view.actions.canAutoPlay() + " isAuto " + task.isAutoDownload() + " isExpand " + this.view.isExpanded());
            // Auto-play needs all three conditions: the manager allows it, the task was an
            // automatic download, and the item is expanded. A manual download or a collapsed item
            // only resets the bar.
            if (this.view.actions.canAutoPlay() && task.isAutoDownload() && this.view.isExpanded()) {
                this.view.progressBar.performClick();
            }
        }
    }

    @Override
    public void onProgress(DownloadManager.DownloadTask task) {
        if (task.getUrl().equals(this.view.greeting.getUrl())) {
            this.view.progressBar.setShowBottom(true);
            this.view.progressBar.setBackgroundResource(this.view.downloadIconRes);
            this.view.progressBar.setMax((int) task.getTotalSize());
            this.view.progressBar.setProgress((int) task.getDownloadedSize());
        }
    }

    @Override
    public void onError(String url, String message) {
        if (url.equals(this.view.greeting.getUrl())) {
            GreetingItemView.showToast(this.view, message);
            this.view.progressBar.setShowBottom(false);
            this.view.progressBar.setProgress(0L);
            this.view.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
        }
    }
}
