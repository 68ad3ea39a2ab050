/*
 * Handles the actions of greeting rows: download state, playback through the shared VoicePlayer,
 * and choosing the current greeting. Download-state listeners are kept per file path in listeners,
 * which PlaybackListener reads on playback start and removes on playback end. Selecting a greeting
 * updates currentGreetingId at once and redraws the adapter. It then hands a CheckGreetingTask to
 * a TaskQueueThread that starts on first use. SetGreetingResultTask later quits that thread,
 * reloads the current greeting from the call-forward manager and redraws again.
 */
package com.obrorio.ui.callforward;

import android.content.Context;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.net.DownloadManager;
import com.obrorio.net.DownloadManager.DownloadCallback;
import com.obrorio.net.DownloadManager.DownloadTask;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.ui.callforward.GreetingItemView.DownloadStateListener;
import com.obrorio.ui.callforward.GreetingItemView.GreetingItemActions;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.voice.playback.VoicePlayer.PlayCallback;

import java.util.HashMap;
import java.util.Map;

public final class GreetingPresenter implements GreetingItemActions {

    /**
     * Keyed by greeting file path; a later put for the same path replaces the earlier listener.
     */
    Map<String, DownloadStateListener> listeners;
    /**
     * Null until the first selectGreeting. SetGreetingResultTask quits and nulls it once idle, so
     * the next selection starts a new thread.
     */
    TaskQueueThread taskThread;
    private DownloadManager downloadManager = DownloadManager.getInstance();
    private PlayCallback playbackListener = new PlaybackListener(this);
    private GreetingListAdapter adapter;
    private Context context;
    private boolean autoPlay = true;
    private String currentGreetingId;

    public GreetingPresenter(Context context, GreetingListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        listeners = new HashMap<String, DownloadStateListener>();
        Greeting current = VvmManager.getInstance().getCallForwardManager().getCurrentGreeting();
        // The manager's current greeting is dereferenced here, so constructing the presenter needs
        // it to be non-null.
        currentGreetingId = current.getFileID();
    }

    public void updateCurrentGreeting() {
        Greeting current = VvmManager.getInstance().getCallForwardManager().getCurrentGreeting();
        AppLogger.info(current.toString());
        this.currentGreetingId = current.getFileID();
        adapter.notifyDataSetChanged();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isDownloading(Greeting greeting) {
        DownloadTask task = downloadManager.getTask(greeting.getUrl());
        // A task that is done counts as not downloading, and so does having no task for the URL.
        return task != null && !task.isDone();
    }

    @Override
    public void startDownloadWithRetry(Greeting greeting, DownloadCallback callback, boolean playAfterDownload) {
        downloadManager = DownloadManager.getInstance();
        // The task is keyed by URL, the same key isDownloading and startDownload use to find it
        // again.
        downloadManager.download(greeting.getUrl(),
                        greeting.getFilePath(), callback, true);
    }

    @Override
    public boolean canAutoPlay() {
        AppLogger.info("isPlaying " + VoicePlayer.getInstance(context, false).isPlayerActive() + " autoPlay " + autoPlay);
        // Auto-play is allowed only while the player is inactive and autoPlay has not been
        // switched off.
        return !VoicePlayer.getInstance(context, false).isPlayerActive() && autoPlay;
    }

    @Override
    public boolean isPlaying(Greeting greeting) {
        return VoicePlayer.getInstance(context, false).isPlayingPath(greeting.getFilePath());
    }

    @Override
    public void clearSelection() {
        VoicePlayer.getInstance(context, false).stop();
    }

    @Override
    public void attachDownloadListener(Greeting greeting, DownloadStateListener listener) {
        // The listener is registered before play starts, so PlaybackListener.onStart for this path
        // finds it.
        listeners.put(greeting.getFilePath(), listener);
        VoicePlayer.getInstance(context, false).play(greeting.getFilePath(), playbackListener);
    }

    @Override
    public void playGreeting(Greeting greeting, DownloadStateListener listener) {
        listeners.put(greeting.getFilePath(), listener);
    }

    @Override
    public void startDownload(Greeting greeting, DownloadCallback callback) {
        DownloadTask task = downloadManager.getTask(greeting.getUrl());
        // Only rebinds the callback of a task already known for this URL; with no such task
        // nothing happens.
        if (task != null)
            task.setCallback(callback);
    }

    @Override
    public boolean isSelected(Greeting greeting) {
        return greeting.getFileID().equals(currentGreetingId);
    }

    @Override
    public void selectGreeting(Greeting greeting) {
        // Set before the background check so the row shows as selected at once;
        // updateCurrentGreeting later replaces it with the manager's value, whether the call
        // succeeded or not.
        this.currentGreetingId = greeting.getFileID();
        adapter.notifyDataSetChanged();
        if (taskThread == null) {
            taskThread = new TaskQueueThread();
            taskThread.start();
        }
        BaseActionBarActivity activity = null;
        if (context instanceof BaseActionBarActivity) {
            activity = (BaseActionBarActivity) context;
            activity.showLoading("");
        }
        // activity stays null when the context is not a BaseActionBarActivity;
        // SetGreetingResultTask then skips hiding the loading view and the toast.
        taskThread.enqueue(new CheckGreetingTask(this, greeting, activity));
    }

    /**
     * 只保留最新提交的任务，在后台线程中依次执行
     */
    final class TaskQueueThread extends Thread {
        /**
         * Checked by the loop; quit sets it false and notifies, so a waiting loop wakes and exits.
         */
        private Boolean running = true;
        /**
         * Holds at most one task: enqueue overwrites it, so a selection that hasn't started yet is
         * replaced by a newer one.
         */
        private Runnable pendingTask;
        private Runnable runningTask;

        @Override
        public void run() {
            while (running) {
                try {
                    synchronized (this) {
                        // With nothing pending the thread waits, then loops to check again;
                        // runningTask is null on that pass, so nothing runs.
                        if (pendingTask != null) {
                            runningTask = pendingTask;
                            pendingTask = null;
                        } else {
                            wait();
                        }
                    }
                    if (runningTask != null) {
                        // Runs outside the lock, so enqueue and isIdle don't block while a task
                        // works.
                        runningTask.run();
                    }
                    runningTask = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }

        public synchronized void enqueue(Runnable task) {
            pendingTask = task;
            this.notify();
        }

        public synchronized boolean isIdle() {
            // SetGreetingResultTask quits the thread only in this state, so a newer selection
            // queued or running meanwhile keeps the thread alive.
            return pendingTask == null && runningTask == null;
        }

        public synchronized void quit() {
            running = false;
            this.notify();
        }
    }
}
