/*
 * Toggles a greeting item open or closed, and on opening gets its audio ready. If the file already
 * exists locally, the selection is cleared when this greeting is playing; otherwise the item's
 * downloadListener is attached. A missing file that is not downloading starts a download with
 * retry, or shows the disconnect toast when b_2.d returns false.
 */
package com.obrorio.ui.callforward;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

import java.io.File;

final class GreetingExpandClickListener implements View.OnClickListener {

    private GreetingItemView view;

    GreetingExpandClickListener(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // Each click toggles the item and clears any selection before the expanded state is read.
        this.view.toggle();
        this.view.actions.clearSelection();
        AppLogger.info("isExpand:" + this.view.isExpanded());
        if (this.view.isExpanded()) {
            if (new File(this.view.greeting.getFilePath()).exists()) {
                if (this.view.actions.isPlaying(this.view.greeting)) {
                    this.view.actions.clearSelection();
                } else {
                    this.view.actions.attachDownloadListener(this.view.greeting, this.view.downloadListener);
                }
            } else if (!this.view.actions.isDownloading(this.view.greeting)) {
                // Reached only when no download for this greeting is running, so repeated clicks
                // do not start a second one.
                if (!android.support.v4.app.b_2.d(this.view.getContext())) {
                    GreetingItemView.showToast(this.view, R.string.toast_network_disconnect);
                } else {
                    this.view.actions.startDownloadWithRetry(this.view.greeting, this.view.downloadCallback, true);
                }
            }
        }
    }
}
