/*
 * Drives one list item's progress bar from download events, turning it from a download button into
 * a play button when the file finishes. Every callback first compares the event's URL with this
 * item's greeting URL, so events for other downloads leave this holder untouched.
 */
package com.obrorio.ui.fragment;

import android.view.View;

import com.obrorio.R;
import com.obrorio.data.model.GreetingItem;
import com.obrorio.net.DownloadManager;

final class GreetingDownloadListener implements DownloadManager.DownloadCallback {

    private ChangeGreetingFragment.ItemHolder holder;
    private GreetingItem item;
    private View.OnClickListener listener;

    GreetingDownloadListener(ChangeGreetingFragment.ItemHolder holder, GreetingItem item,
                             View.OnClickListener listener) {
        this.holder = holder;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public final void onContentLength(String url, long bytes) {
        if (url.equals(this.item.getGreetingUrl())) {
            this.holder.progressBar.setMax((int) bytes);
        }
    }

    @Override
    public final void onProgress(DownloadManager.DownloadTask task) {
        if (task.getUrl().equals(this.item.getGreetingUrl())) {
            this.holder.progressBar.setShowBottom(true);
            this.holder.progressBar.setBackgroundResource(R.drawable.btn_download_greeting);
            this.holder.progressBar.setMax((int) task.getTotalSize());
            this.holder.progressBar.setProgress((int) task.getDownloadedSize());
        }
    }

    @Override
    public final void onFinish(DownloadManager.DownloadTask task) {
        if (task.getUrl().equals(this.item.getGreetingUrl())) {
            this.holder.progressBar.setShowBottom(false);
            this.holder.progressBar.setProgress(0L);
            this.holder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
            this.holder.progressBar.setOnClickListener(this.listener);
            // The bar is reset, given the play icon and the listener passed in; performClick then
            // runs that listener at once, but only when autoPlay is on and this item is the one
            // recorded in downloadingId. Example: taps on A then B set downloadingId to B, so when
            // both finish only B plays.
            if (this.holder.fragment.autoPlay && this.item.getGreetingId()
                    .equals(this.holder.fragment.downloadingId)) {
                this.holder.progressBar.performClick();
            }

        }
    }

    @Override
    public final void onError(String url, String error) {
        if (url.equals(this.item.getGreetingUrl())) {
            // On error the message is shown and the bar is reset to the play icon, but its click
            // listener is not replaced.
            this.holder.fragment.showError(error);
            this.holder.progressBar.setShowBottom(false);
            this.holder.progressBar.setProgress(0L);
            this.holder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
        }
    }
}
