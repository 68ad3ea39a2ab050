/*
 * Saves a recorded greeting off the UI thread and reports the outcome through SaveResultTask on
 * the UI thread. If an earlier name exists and differs from the new one, the greeting is renamed
 * first. The upload runs only if that step succeeded and hasNewRecording is set, and the name is
 * set just before it.
 */
package com.obrorio.ui.callforward;

import android.text.TextUtils;

import com.obrorio.data.callforward.Greeting;

final class SaveGreetingTask implements Runnable {

    final RecordGreetingActivity activity;
    final Greeting greeting;
    private String previousFile;
    private String newFile;

    SaveGreetingTask(RecordGreetingActivity activity, String previousFile, String newFile, Greeting greeting) {
        this.activity = activity;
        this.previousFile = previousFile;
        this.newFile = newFile;
        this.greeting = greeting;
    }

    @Override
    public void run() {
        boolean success = true;
        // An empty previousFile skips the rename and leaves success true; with no new recording
        // either, nothing is uploaded and success is reported.
        if (!TextUtils.isEmpty(previousFile)) {
            if (!newFile.equals(previousFile)) {
                success = greeting.rename(newFile);
            }
        }
        //更新现有Greeting
        if (success && activity.hasNewRecording) {
            greeting.setName(newFile);
            success = greeting.upload();
        }
        activity.runOnUiThread(new SaveResultTask(this, success));
    }
}
