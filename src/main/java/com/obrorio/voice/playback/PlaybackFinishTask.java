/*
 * Cleans up after a file finishes, running on the VoicePlayer's handler. Releasing the proximity
 * sensor, route, focus and current path happens only when this path is still current, so a file
 * that has already been replaced does not tear down the newer playback. The wave animation stops
 * if the player is active or the path is current, and the player is set active again in every
 * case. The listener's onEnd is always called for this path.
 */
package com.obrorio.voice.playback;

import com.jaldedor.log.AppLogger;

final class PlaybackFinishTask implements Runnable {

    private PlaybackCallback callback;

    PlaybackFinishTask(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.player.active || callback.path.equals(callback.player.currentPath)) {
            callback.player.stopAnimation();
        }

        callback.player.setActive(true);

        if (callback.path.equals(callback.player.currentPath)) {

            callback.player.unregisterProximitySensor();

            callback.player.switchAudioRoute(true);
            //放弃音频焦点
            callback.player.abandonAudioFocus();

            callback.player.setCurrentPath("");
        }

        if (callback.listener != null) {
            callback.listener.onEnd(callback.path);
        }

        AppLogger.info("playTasks.size() " + callback.player.pendingTasks.size());
        // isPlaying is cleared under the pendingTasks lock. The task that pop returns then runs
        // synchronously on this thread, and every other queued task is dropped.
        synchronized (callback.player.pendingTasks) {
            callback.player.isPlaying = false;
            if (!callback.player.pendingTasks.isEmpty()) {
                callback.player.pendingTasks.pop().run();
                callback.player.pendingTasks.clear();
            }
        }
    }
}
