/*
 * Starts the download of one greeting's file when the view is tapped. If b_2.d returns false for
 * the context, the toast_network_disconnect toast shows instead. Progress and completion come back
 * through the DownloadCallback passed in.
 */
package com.obrorio.ui.fragment;

import android.content.Context;
import android.view.View;

import com.obrorio.R;
import com.obrorio.data.model.GreetingItem;
import com.obrorio.net.DownloadManager;
import com.jaldedor.log.AppLogger;

final class GreetingDownloadClickListener implements View.OnClickListener {

    private ChangeGreetingFragment.ItemHolder holder;
    private Context context;
    private GreetingItem item;
    private DownloadManager.DownloadCallback downloadListener;

    GreetingDownloadClickListener(ChangeGreetingFragment.ItemHolder holder, Context context, GreetingItem item,
                                  DownloadManager.DownloadCallback downloadListener) {
        this.holder = holder;
        this.context = context;
        this.item = item;
        this.downloadListener = downloadListener;
    }

    @Override
    public final void onClick(View view) {
        if (!android.support.v4.app.b_2.d(this.context)) {
            this.holder.fragment.showToast(R.string.toast_network_disconnect);
        } else {
            // A URL that is already downloading is left alone, so repeated taps never start a
            // second transfer of the same file.
            if (this.holder.fragment.isDownloading(this.item.getGreetingUrl())) {
                AppLogger.verbose("文件正在下载中");
            } else {
                // downloadingId is set before the download starts, and
                // GreetingDownloadListener.onFinish autoplays only the item whose id still
                // matches, so the last tapped item wins.
                this.holder.fragment.downloadingId = this.item.getGreetingId();
                this.holder.fragment.downloadManager
                        .download(this.item.getGreetingUrl(), this.item.getFile(this.context), this.downloadListener,
                                true);
            }
        }
    }
}
