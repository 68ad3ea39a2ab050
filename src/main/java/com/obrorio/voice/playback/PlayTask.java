/*
 * Starts playback of one file on a VoicePlayer. It marks the player as playing and takes audio
 * focus, exclusively with a route switch outside normal mode or as a plain gain in normal mode. It
 * then records the path and creates a new SpeexPlayer; in earpiece plus normal mode it also resets
 * accelerations and enters call mode. It attaches a callback built for this path before startPlay,
 * so the callback is in place when playback begins.
 */
package com.obrorio.voice.playback;

import com.obrorio.voice.playback.VoicePlayer.PlayCallback;

import com.jaldedor.log.AppLogger;
import com.obrorio.speex.playback.SpeexPlayer;

final class PlayTask implements Runnable {

    private VoicePlayer player;
    private PlayCallback listener;
    private String path;

    PlayTask(VoicePlayer player, String path, PlayCallback listener) {
        this.player = player;
        this.path = path;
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

        // PlaybackFinishTask compares its path with this value to decide whether the finished file
        // is still the current one.
        player.setCurrentPath(path);

        player.player = new SpeexPlayer(path);

        if (player.earpieceMode && player.normalPlayMode) {
            player.resetAccelerations();
            player.setAudioModeInCall();
        }

        player.player.setListener(player.createPlaybackCallback(path, listener));

        player.player.startPlay();
    }
}
