/*
 * Runs on the UI thread after SaveGreetingTask and always dismisses the progress dialog first. On
 * failure it shows a retry toast and keeps the screen open. On success it posts a
 * GreetingSelectedEvent for the saved greeting on the default EventBus, closes the activity and
 * records the success for analytics.
 */
package com.obrorio.ui.callforward;

import org.greenrobot.eventbus.EventBus;

import com.obrorio.event.GreetingSelectedEvent;
import com.obrorio.util.AnalyticsTracker;

final class SaveResultTask implements Runnable {

    private SaveGreetingTask saveTask;
    private boolean success;

    SaveResultTask(SaveGreetingTask saveTask, boolean success) {
        this.saveTask = saveTask;
        this.success = success;
    }

    @Override
    public void run() {
        saveTask.activity.dismissProgressDialog();
        if (!success) {
            saveTask.activity.showToast("应答语上传失败,请重试");
        } else {
            EventBus.getDefault().post(new GreetingSelectedEvent(saveTask.greeting));
            saveTask.activity.finish();
            AnalyticsTracker.succeedRecordGreeting();
        }

    }
}
