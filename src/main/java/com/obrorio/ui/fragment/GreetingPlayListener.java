package com.obrorio.ui.fragment;

import com.obrorio.R;
import com.obrorio.voice.playback.VoicePlayer;

/**
 * Shows the stop icon on the playing row's bar while the greeting plays and puts the play icon
 * back when playback starts and when it ends.
 */
final class GreetingPlayListener implements VoicePlayer.PlayCallback {
    private ChangeGreetingFragment fragment;

    GreetingPlayListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(long position) {
        if (this.fragment.playingProgressBar != null) {
            this.fragment.playingProgressBar.setBackgroundResource(R.drawable.btn_stop_greeting_small);
        }
    }

    @Override
    public final void onStart(String path) {
        resetIcon();
    }

    @Override
    public final void onEnd(String path) {
        resetIcon();
    }

    private void resetIcon() {
        if (this.fragment.playingProgressBar != null) {
            this.fragment.playingProgressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
        }
    }
}
