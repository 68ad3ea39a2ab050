/*
 * Does the same playback start as PlayTask, and also starts the player's wave animation on a given
 * view. A null view skips the animation. The offset is passed to showAnimation unchanged. The
 * animation starts after audio focus and mode setup and before startPlay.
 */
package com.obrorio.voice.playback;

import com.obrorio.voice.playback.VoicePlayer.PlayCallback;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.speex.playback.SpeexPlayer;

final class PlayWithViewTask implements Runnable {

    private VoicePlayer player;
    private View view;
    private PlayCallback listener;
    private String path;
    private int offset;

    PlayWithViewTask(VoicePlayer player, String path, View view, int offset, PlayCallback listener) {
        this.player = player;
        this.path = path;
        this.view = view;
        this.offset = offset;
        this.listener = listener;
    }

    @Override
    public void run() {

        player.isPlaying = true;

        AppLogger.info("isNormalPlayMode " + player.normalPlayMode);

        if (!player.normalPlayMode) {
            player.requestAudioFocusExclusive();
            player.switchAudioRoute(false);
        } else {
            player.requestAudioFocusGain();
        }

        player.setCurrentPath(path);

        player.player = new SpeexPlayer(path);

        if (player.earpieceMode && player.normalPlayMode) {
            player.resetAccelerations();
            player.setAudioModeInCall();
        }

        if (view != null) {
            player.showAnimation(view, offset);
        }

        player.player.setListener(player.createPlaybackCallback(path, listener));

        player.player.startPlay();
    }
}
