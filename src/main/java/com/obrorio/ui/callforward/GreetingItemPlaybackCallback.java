/*
 * Swaps the item's progressBar icon: a stop icon when the start event fires, and the play icon
 * again when the finish event fires.
 */
package com.obrorio.ui.callforward;

import com.obrorio.R;

final class GreetingItemPlaybackCallback implements
        GreetingItemView.DownloadStateListener {

    private GreetingItemView view;

    GreetingItemPlaybackCallback(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public void onDownloadStarted() {
        this.view.progressBar
                .setBackgroundResource(R.drawable.btn_stop_greeting_small);
    }

    @Override
    public void onDownloadFinished() {
        this.view.progressBar
                .setBackgroundResource(R.drawable.btn_play_greeting_small);
    }
}
