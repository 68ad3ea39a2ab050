/*
 * Click handler for a greeting row's download button. It stops with a toast when the network check
 * on the activity fails, and does nothing while the greeting's URL is already downloading.
 * Otherwise it records the greeting id on the adapter and starts downloading the URL into the
 * row's local file, reporting through the supplied callback.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.DownloadManager;

import java.io.File;

final class GreetingDownloadClickListener implements View.OnClickListener {
    private GreetingBindContacts contacts;
    private GreetingBindContactsAdapter.ViewHolder viewHolder;
    private DownloadManager.DownloadCallback downloadListener;

    GreetingDownloadClickListener(GreetingBindContactsAdapter.ViewHolder viewHolder,
                                  GreetingBindContacts contacts,
                                  DownloadManager.DownloadCallback downloadListener) {
        this.viewHolder = viewHolder;
        this.contacts = contacts;
        this.downloadListener = downloadListener;
    }

    @Override
    public final void onClick(final View view) {
        if (!android.support.v4.app.b_2.d(viewHolder.adapter.activity)) {
            // 网络未连接，提示联网后使用
            GreetingBindContactsAdapter.showToast(viewHolder.adapter, R.string.toast_network_disconnect);
            return;
        }
        if (GreetingBindContactsAdapter.isDownloading(contacts.getGreetingUrl())) {
            AppLogger.verbose("文件正在下载中", new Object[0]);
            return;
        }

        // 在列表中点击播放，需要记录点击的GreetingId
        viewHolder.adapter.greetingId = contacts.getGreetingId();

        final String fileUrl = contacts.getGreetingUrl();
        final String file = contacts.getFile(viewHolder.adapter.activity);
        DownloadManager.getInstance().download(fileUrl, file, downloadListener, true);
    }
}
