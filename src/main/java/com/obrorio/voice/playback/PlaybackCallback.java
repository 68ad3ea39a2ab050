/*
 * Connects SpeexPlayer events for one path to its VoicePlayer and the caller's PlayCallback.
 * onStart and onProgress are forwarded to the callback, and progress also drives the animation
 * controller while the player is active. onComplete stops and drops the SpeexPlayer, then posts a
 * PlaybackFinishTask so the rest of the cleanup runs on the player's handler thread.
 */
package com.obrorio.voice.playback;

import com.obrorio.voice.playback.VoicePlayer.PlayCallback;

import com.obrorio.speex.playback.SpeexPlayListener;

final class PlaybackCallback implements SpeexPlayListener {

    final VoicePlayer player;
    final PlayCallback listener;
    final String path;

    PlaybackCallback(VoicePlayer player, PlayCallback listener, String path) {
        this.player = player;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart(path);
        }
    }

    @Override
    public void onProgress(long progressMillis) {
        if (player.active) {
            // The millisecond progress is cast to int for the controller.
            player.animationController.setProgress((int)progressMillis);
        }
        if (listener != null) {
            listener.onProgress(progressMillis);
        }
    }

    @Override
    public void onComplete() {
        if (player.player != null) {
            if (player.player.isRunning()) {
                player.player.stop();
            }
        }

        // Clearing the reference before posting means the finish task runs with no SpeexPlayer
        // attached.
        player.player = null;
        player.handler.post(new PlaybackFinishTask(this));
    }
}
