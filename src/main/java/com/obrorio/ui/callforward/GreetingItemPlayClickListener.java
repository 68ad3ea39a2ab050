/*
 * Handles a greeting item's play click. While this greeting is playing, the click clears the
 * selection; otherwise it attaches the item's downloadListener.
 */
package com.obrorio.ui.callforward;

import android.view.View;

final class GreetingItemPlayClickListener implements View.OnClickListener {

    private GreetingItemView view;

    GreetingItemPlayClickListener(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        if (this.view.actions.isPlaying(this.view.greeting)) {
            this.view.actions.clearSelection();
        } else {
            this.view.actions.attachDownloadListener(this.view.greeting, this.view.downloadListener);
        }
    }
}
