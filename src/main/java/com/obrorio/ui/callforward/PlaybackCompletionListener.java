/*
 * Cleans up after a greeting finishes playing: it releases the fragment's MediaPlayer, clears the
 * field, and resets the clicked view to the play icon.
 */
package com.obrorio.ui.callforward;

import android.media.MediaPlayer;
import android.view.View;

import com.obrorio.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private CustomGreetingFragment.PlayButtonListener fragmentHolder;
    private View view;

    PlaybackCompletionListener(CustomGreetingFragment.PlayButtonListener fragment, View view) {
        this.fragmentHolder = fragment;
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.fragmentHolder.fragment.player.release();
        // Nulling after release keeps the fragment from reusing a player that has already been
        // released.
        this.fragmentHolder.fragment.player = null;
        this.view.setBackgroundResource(R.drawable.btn_play_greeting_small);
    }
}
