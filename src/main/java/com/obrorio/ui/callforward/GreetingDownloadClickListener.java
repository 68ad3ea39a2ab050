/*
 * Starts a greeting's download with retry when its item is clicked. If b_2.d returns false for the
 * item's context, the disconnect toast is shown instead. If a download for this greeting is
 * already running, the click is only logged.
 */
package com.obrorio.ui.callforward;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class GreetingDownloadClickListener implements View.OnClickListener {
    private GreetingItemView view;

    GreetingDownloadClickListener(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!android.support.v4.app.b_2.d(this.view.getContext())) {
            GreetingItemView.showToast(this.view, R.string.toast_network_disconnect);
        } else if (this.view.actions.isDownloading(this.view.greeting)) {
            AppLogger.verbose("文件正在下载中", new Object[0]);
        } else {
            this.view.actions.startDownloadWithRetry(this.view.greeting, this.view.downloadCallback, true);
        }
    }
}
