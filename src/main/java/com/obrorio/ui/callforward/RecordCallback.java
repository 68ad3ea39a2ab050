/*
 * Receives recorder events for RecordGreetingActivity and keeps its state, countdown timer and
 * views in step. Starting a recording sets state 18 and starts a countdown. A result, an error or
 * a cancel each sets state 17, cancels the timer and refreshes the views. A result shorter than
 * 3000 ms is deleted. Otherwise, unless a rerecord was flagged, it fills in or creates the
 * activity's greeting and sets hasNewRecording, which SaveGreetingTask reads later.
 */
package com.obrorio.ui.callforward;

import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.task.ThreadPools;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.speex.SpeechCallback;

import java.io.File;

final class RecordCallback implements SpeechCallback {

    final RecordGreetingActivity activity;

    RecordCallback(RecordGreetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBegin() {
        AppLogger.verbose(" ");
        activity.state = 18;
        activity.countDownTimer = new RecordCountdownTimer(this, 15999L, 1000L);
        activity.countDownTimer.start();
        activity.refreshViews();
    }

    @Override
    public void onEnd() {

    }


    @Override
    public void onVolume(int volume) {
        // Caps the volume at 100 for the progress bar; values below 0 pass through unchanged.
        activity.volumeView.setProgress(Math.min(100, volume));
    }

    @Override
    public void onResult(String filePath, long duration, String content) {
        AppLogger.verbose("录音文件%s,时长%s ", filePath, duration);
        activity.state = 17;
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
            activity.countDownTimer = null;
        }
        // 录音时长不足 3 秒则丢弃
        if (duration < 3000L) {
            Toast.makeText(activity, "您录制的应答语太短！", Toast.LENGTH_SHORT).show();
            // A 2500 ms take is dropped here and a 3000 ms one is kept; the file is deleted only
            // if it exists.
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            activity.refreshViews();
        } else {
            // The result that follows error 16 is skipped once: the flag is cleared and the
            // greeting is left unchanged.
            if (activity.needRerecord) {
                activity.needRerecord = false;
                activity.refreshViews();
            } else {
                //更新现有Greeting
                if (activity.greeting == null) {
                    // A new greeting takes its name from the name field at this moment, and
                    // DefaultGreetingNameTask then runs on the thread pool with this callback.
                    activity.greeting = new Greeting(activity.getApplicationContext(), 1, filePath, activity.nameEdit.getText().toString());
                    ThreadPools.execute(new DefaultGreetingNameTask(this));
                } else {
                    // An existing greeting only gets the new file path and keeps its name.
                    activity.greeting.setFilePath(filePath);
                }
                activity.greeting.setDuration(duration);
                activity.hasNewRecording = true;

                activity.refreshViews();
            }
        }
    }

    @Override
    public void onError(int error, String errorMsg) {
        AppLogger.verbose("错误码: :%d,%s ", error, errorMsg);
        // Error 16 sets needRerecord and stops the recorder, so the onResult that follows is
        // skipped.
        if (error == 16) {
            activity.needRerecord = true;
            activity.recorder.stop();
        }
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        activity.state = 17;
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
            activity.countDownTimer = null;
        }
        activity.refreshViews();
    }


    @Override
    public void onCancel() {
        AppLogger.verbose(" ");
        activity.state = 17;
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
            activity.countDownTimer = null;
        }
        activity.refreshViews();
    }
}
