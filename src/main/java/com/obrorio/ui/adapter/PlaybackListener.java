/*
 * Keeps a row's play button icon in step with playback, showing the stop icon on start and the
 * play icon on end. Progress updates are ignored.
 */
package com.obrorio.ui.adapter;

import com.obrorio.R;
import com.obrorio.voice.playback.VoicePlayer;

class PlaybackListener implements VoicePlayer.PlayCallback {


    private GreetingBindContactsAdapter.ViewHolder holder;

    PlaybackListener(GreetingBindContactsAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onStart(String url) {
        holder.progressBar.setBackgroundResource(R.drawable.btn_stop_greeting_small);
    }

    @Override
    public final void onProgress(long position) {
    }

    @Override
    public final void onEnd(String url) {
        holder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
    }
}
