/*
 * Switches the AudioManager held by a VoicePlayer either to normal mode or to a call mode. In call
 * mode it also sets the voice-call stream volume to 0 with no flags. MODE_IN_CALL is used below
 * API 11 because MODE_IN_COMMUNICATION only exists from API 11.
 */
package com.obrorio.voice.playback;

import android.media.AudioManager;
import android.os.Build;

/**
 * 切换音频播放模式{如扬声模式、听筒模式}操作
 */
final class AudioModeTask implements Runnable {

    private VoicePlayer player;
    private boolean normalMode;

    AudioModeTask(VoicePlayer player, boolean normalMode) {
        this.player = player;
        this.normalMode = normalMode;
    }

    @Override
    public void run() {
        if (normalMode) {
            player.audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            if (Build.VERSION.SDK_INT < 11) {
                player.audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                player.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            player.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        }
    }
}
