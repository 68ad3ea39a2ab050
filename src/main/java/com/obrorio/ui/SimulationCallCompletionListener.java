/*
 * Runs when the simulated call's audio finishes. It restores normal audio mode (0,
 * AudioManager.MODE_NORMAL), releases the player, clears the current task, starts a repeating
 * countdown, and notifies the activity.
 */
package com.obrorio.ui;

import android.media.MediaPlayer;

final class SimulationCallCompletionListener implements MediaPlayer.OnCompletionListener
{

    private SimulationCallActivity activity;
    SimulationCallCompletionListener(SimulationCallActivity instance)
    {
        activity = instance;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        activity.audioManager.setMode(0);
        activity.mediaPlayer.release();
        SimulationCallActivity.resetCurrentTask(activity, null);
        activity.countdownTask = activity.new CountdownTask();
        // The first run comes after 1000 ms, then one runs every 1000 ms.
        activity.timer.schedule(activity.countdownTask, 1000L, 1000L);
        SimulationCallActivity.onPlaybackCompleted(activity);
    }
}
