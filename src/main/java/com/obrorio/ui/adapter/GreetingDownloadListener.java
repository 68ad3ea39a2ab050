/*
 * Download callback that mirrors one greeting's download on its row's progress button. Each
 * callback first compares the URL with this row's greeting URL and ignores other downloads. Start
 * switches the button to download styling and restores size and progress from the task. Finish and
 * complete reset it to the play icon; finish also attaches the play click handler, and complete
 * stores the downloaded path on the adapter.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import com.obrorio.R;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.DownloadManager;

final class GreetingDownloadListener implements DownloadManager.DownloadCallback {
    private View.OnClickListener clickListener;
    private GreetingBindContactsAdapter.ViewHolder viewHolder;
    private GreetingBindContacts contacts;

    GreetingDownloadListener(GreetingBindContactsAdapter.ViewHolder viewHolder,
                             GreetingBindContacts contacts,
                             View.OnClickListener clickListener) {
        this.viewHolder = viewHolder;
        this.contacts = contacts;
        this.clickListener = clickListener;
    }

    @Override
    public final void onDownloadProgress(final String fileUrl, final long maxSize) {
        // 设置进度的最大值
        if (fileUrl.equals(contacts.getGreetingUrl())) {
            viewHolder.progressBar.setMax((int) maxSize);
        }
    }

    @Override
    public final void onDownloadStart(final DownloadManager.DownloadTask task) {
        if (task.getUrl().equals(contacts.getGreetingUrl())) {
            viewHolder.progressBar.setShowBottom(true);
            viewHolder.progressBar.setBackgroundResource(R.drawable.btn_download_greeting);

            // Taking size and progress from the task lets a download already under way show its
            // real progress instead of starting at zero.
            viewHolder.progressBar.setMax((int) task.getTotalSize());
            viewHolder.progressBar.setProgress((int) task.getDownloadedSize());
        }
    }

    @Override
    public final void onDownloadFinish(final DownloadManager.DownloadTask task) {
        if (task.getUrl().equals(contacts.getGreetingUrl())) {
            viewHolder.progressBar.setShowBottom(false);
            viewHolder.progressBar.setProgress(0L);
            viewHolder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
            viewHolder.progressBar.setOnClickListener(clickListener);

            // Playback starts on its own only when the adapter is editable and this greeting is
            // the one last tapped, as recorded by GreetingDownloadClickListener; performClick runs
            // the play listener attached just above.
            if (viewHolder.adapter.editable) {
                if (contacts.getGreetingId().equals(viewHolder.adapter.greetingId)) {
                    // 自动播放
                    viewHolder.progressBar.performClick();
                }
            }
        }
    }

    @Override
    public final void onDownloadComplete(final String fileUrl, final String fileName) {
        if (fileUrl.equals(contacts.getGreetingUrl())) {
            // Unlike onDownloadFinish, this path does not attach the play listener.
            GreetingBindContactsAdapter.setDownloadedPath(viewHolder.adapter, fileName);

            viewHolder.progressBar.setShowBottom(false);
            viewHolder.progressBar.setProgress(0L);
            viewHolder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
        }
    }
}
